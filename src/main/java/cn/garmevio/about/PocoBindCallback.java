/*
 * Receives the result of a poco bind started from BindClickListener and, when the bind finishes,
 * marks the poco row as bound in BindSettingView. Every other ShareCallback event is ignored.
 */
package cn.garmevio.about;

import cn.garmevio.shareWeibo.ShareCallback;

import com.phpshop.universal.postermaster.R;

class PocoBindCallback implements ShareCallback {

    final BindClickListener parent;

    PocoBindCallback(BindClickListener parent) {
        this.parent = parent;
    }

    public void onStart() {

    }

    @Override
    public void onBindFinished() {
        parent.bindView.pocoBound = true;
        parent.bindView.pocoIcon.setImageResource(R.drawable.share_icon_poco_bind);
        parent.bindView.pocoBindButton.setBackgroundDrawable(parent.bindView.getResources().getDrawable(R.drawable.unbind_btn_selector));
        parent.bindView.pocoBindButton.setText("注销");
        // Rereads all stored credentials after the direct update, so the final state follows the
        // stored uid: if the uid is still empty, the row goes back to unbound. The sina and qzone
        // rows are refreshed as well.
        parent.bindView.refreshBindState();
    }

    @Override
    public void onBindError() {

    }

    @Override
    public void onDialogClosed() {

    }

    public void onAuthStart() {

    }

    public void onAuthComplete() {

    }

    @Override
    public void onSendStart() {

    }

    @Override
    public void onShareError(int code, String message) {

    }

    @Override
    public void onProgress(long current, long total) {

    }

    @Override
    public void onSendFinish() {

    }

    @Override
    public void onBindType(int state) {

    }

}
