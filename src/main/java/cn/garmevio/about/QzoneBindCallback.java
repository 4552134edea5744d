/*
 * Handles the result of a qzone bind started from BindClickListener. On finish it checks the
 * stored open id and, if one is present, shows the qzone row as bound; on error it shows a short
 * failure toast. All other ShareCallback events are ignored.
 */
package cn.garmevio.about;

import android.widget.Toast;

import cn.garmevio.log.Logger;
import cn.garmevio.config.ShareConfigure;
import cn.garmevio.shareWeibo.ShareCallback;

import com.phpshop.universal.postermaster.R;

class QzoneBindCallback implements ShareCallback{

    final BindClickListener parent;

    QzoneBindCallback(BindClickListener parent) {
        this.parent = parent;
    }

    public void onStart() {

    }

    @Override
    public void onBindFinished() {
        String qzoneOpenId = ShareConfigure.getQzoneOpenId();
        // Only the open id is checked here, whereas refreshBindState also requires an access
        // token. A blank open id leaves the row unchanged and gives no message.
        if(qzoneOpenId != null && qzoneOpenId.trim().length() > 0 ){
            parent.bindView.qzoneBound = true;
            parent.bindView.qzoneIcon.setImageResource(R.drawable.share_icon_qzone_bind);
            parent.bindView.qzoneBindButton.setBackgroundDrawable(
                    parent.bindView.getResources().getDrawable(R.drawable.unbind_btn_selector));
            parent.bindView.qzoneBindButton.setText("注销");
            Logger.debug("settingqq", "已绑定QQ空间绑定  qqBtn2 ---> isQQBind = "+parent.bindView.qzoneBound);
        }
    }

    @Override
    public void onBindError() {
        Toast.makeText(parent.bindView.getContext(), "绑定失败", 250).show();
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
