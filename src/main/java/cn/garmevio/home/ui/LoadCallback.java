/*
 * Feeds share dialog events back into SaveSharePage. It dismisses the dialog when sharing starts
 * or the dialog closes. It also records the last positive platform id, any network URL returned
 * for a platform, and any non-empty text that was sent.
 */
package cn.garmevio.home.ui;

import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.garmevio.share.dialog.ShareCallback;

class LoadCallback implements ShareCallback {
	final SaveSharePage saveSharePage;

	LoadCallback(SaveSharePage saveSharePage) {
		this.saveSharePage = saveSharePage;
	}

	@Override
	public void onShareStart() {
		if (this.saveSharePage.shareDialog != null) {
			this.saveSharePage.shareDialog.dismiss();
		}
	}

	@Override
	public void onResult(int platformId) {
		// Zero or negative ids leave postId unchanged.
		if (platformId > 0) {
			this.saveSharePage.postId = platformId;
		}
	}

	@Override
	public void onResultMessage(int platformId, String msg) {
		// Only http or https URLs are stored, keyed by platform id.
		if (msg != null && URLUtil.isNetworkUrl(msg)) {
			this.saveSharePage.shareUrls.put(platformId, msg);
		}
	}

	@Override
	public void onSendText(String text) {
		if (!TextUtils.isEmpty(text)) {
			this.saveSharePage.shareContent = text;
		}
	}

	@Override
	public void onClose() {
		if (this.saveSharePage.shareDialog != null) {
			this.saveSharePage.shareDialog.dismiss();
		}
	}
}
