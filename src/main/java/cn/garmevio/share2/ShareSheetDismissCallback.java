/*
 * Closes the host's progress dialog when the share editor reports either a send or a cancel; a
 * null dialog is skipped.
 */
package cn.garmevio.share2;

import cn.garmevio.share.ShareEditCallback;

class ShareSheetDismissCallback implements ShareEditCallback {
    final SaveShareView host;

    ShareSheetDismissCallback(SaveShareView host) {
        this.host = host;
    }

    @Override
    public void onSend() {
        if (this.host.progressDialog != null) {
            this.host.progressDialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (this.host.progressDialog != null) {
            this.host.progressDialog.dismiss();
        }
    }
}
