/*
 * Handles the editor's two header buttons. Close clears the listener field and reports a cancel.
 * Send stores the trimmed text, reports the send and opens a SharePageView overlay that starts the
 * share.
 */
package cn.garmevio.share;

import android.view.View;

import cn.garmevio.jane.MainActivity;

class ShareEditClickListener implements View.OnClickListener {
	final ShareEditView owner;

	ShareEditClickListener(ShareEditView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (v == owner.closeButton) {
			owner.clickListener = null;
			if (owner.callback != null) {
				owner.callback.onCancel();
			}
		} else if (v == owner.sendButton) {
			owner.shareContent = owner.editText.getText().toString().trim();
			SharePageView page = new SharePageView(owner.context);
			if (owner.callback != null) {
				owner.callback.onSend();
			}
			if (page != null) {
				// setScreen must come first: setShareParams starts the share at once, and its
				// callbacks update the status views that setScreen builds.
				page.setScreen(owner.background);// 最后保存的照片做为底图
				if (4 == owner.platform) {
					owner.shareContent += "  #海报大师#  ";
				}
				page.setShareParams(owner.shareText, owner.shareType, owner.platform, owner.imagePath, owner.shareContent, owner.shareUrl);
				MainActivity.instance.addOverlayPage(page);
			}
		}
	}
}
