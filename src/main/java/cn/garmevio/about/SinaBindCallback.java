/*
 * Marks the sina row as bound when a sina bind started from BindClickListener reports that it
 * finished. All other ShareCallback events are ignored.
 */
package cn.garmevio.about;

import cn.garmevio.shareWeibo.ShareCallback;

import com.phpshop.universal.postermaster.R;

class SinaBindCallback implements ShareCallback {

    final BindClickListener parent;

    SinaBindCallback(BindClickListener parent) {
        this.parent = parent;
    }

    public void onStart() {

    }

    @Override
    public void onBindFinished() {
        // Unlike PocoBindCallback, this sets the bound state without checking or rereading
        // ShareConfigure, so the row shows bound until the next refreshBindState reads the stored
        // token.
        parent.bindView.sinaBound = true;
        parent.bindView.sinaIcon.setImageResource(R.drawable.share_icon_sina_bind);
        parent.bindView.sinaBindButton.setBackgroundDrawable(parent.bindView.getResources().getDrawable(R.drawable.unbind_btn_selector));
        parent.bindView.sinaBindButton.setText("注销");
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
