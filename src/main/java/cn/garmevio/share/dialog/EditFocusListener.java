/*
 * Clears the edit box when it gains focus while still showing the default prompt, compared after
 * trimming; any other text, including user edits, stays.
 */
package cn.garmevio.share.dialog;

import android.view.View;

class EditFocusListener implements View.OnFocusChangeListener
{
	final ShareEditLayout editor;
	
	EditFocusListener(ShareEditLayout editor) {
		this.editor = editor;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if(v == editor.editText)
		{
			String text = editor.editText.getText().toString().trim();
			if(hasFocus && editor.defaultText.trim().equals(text))
			{
				editor.editText.setText("");
			}
		}
	}
}
