/*
 * Handles both editor title buttons. Either button first marks the editor sent, which stops the
 * dismiss listener from reporting a second close.
 */
package cn.garmevio.share.dialog;

import android.view.View;

import cn.garmevio.jane.MainActivity;

class EditClickListener implements View.OnClickListener
{
	final ShareEditLayout editor;
	
	EditClickListener(ShareEditLayout editor) {
		this.editor = editor;
	}
	
	@Override
	public void onClick(View v)
	{
		editor.sent = true;
		if(v == editor.backButton)
		{
			editor.clickListener = null;
			if(editor.callback != null) editor.callback.onClose();
		}
		else if(v == editor.sendButton)
		{
			editor.tag = editor.editText.getText().toString().trim();
			if(editor.callback != null) editor.callback.onSendText(editor.tag);
			SharePage page = new SharePage(editor.context);
			if(editor.callback != null) editor.callback.onShareStart();
			if(page != null)
			{
				// Platform code 4 gets a fixed tag suffix, appended after onSendText has already
				// received the plain trimmed text.
				if(4 == editor.platform)
				{
					editor.tag += "  #海报大师#  ";
				}
				// setupShare builds the progress view and starts the share at once, so the
				// background and overlay are only applied afterwards.
				page.setupShare(editor.imagePath, editor.pageType, editor.platform, editor.itemId, editor.subject,
							editor.summary, editor.shareContent, editor.imageUrl, editor.tag, editor.webUrl, editor.withBackground, editor.callback);
				page.setScreen(editor.background);
				MainActivity.instance.addOverlayPage(page);
			}
		}
	}
}
