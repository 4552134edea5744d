/*
 * Forwards every change in the panel's text field to the input listener. The delete button is
 * shown only while the field holds text.
 */
package cn.garmevio.puzzle;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher
{
	final TextPanel		panel;

	SearchTextWatcher(TextPanel textpanel)
	{
		panel = textpanel;
	}

	@Override
	public void afterTextChanged(Editable edit)
	{
		String key = edit.toString();
		if(panel.inputListener != null)
		{
			panel.inputListener.onTextChanged(key);
		}
		if(!edit.toString().equals("")){
			panel.deleteButton.setVisibility(View.VISIBLE);
		}else {
			panel.deleteButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
