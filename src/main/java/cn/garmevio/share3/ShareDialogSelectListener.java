/*
 * Progress listener handed to ShareBindView. It forwards each value to the dialog's own listener
 * when one is set, then dismisses ShareDialog at once, without the slide-out.
 */
package cn.garmevio.share3;

import cn.garmevio.shareWeibo.ProgressListener;

class ShareDialogSelectListener implements ProgressListener {
	final ShareDialog shareDialog;

	ShareDialogSelectListener(ShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public void onProgress(int value) {
		if(this.shareDialog.shareListener != null) {
			this.shareDialog.shareListener.onProgress(value);
		}

		this.shareDialog.dismiss();
	}
}
