/*
 * Runs when the qzone unbind dialog is confirmed: it resets the qzone row to its unbound look,
 * then blanks each stored qzone value and saves.
 */
package cn.garmevio.about;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

import com.phpshop.universal.postermaster.R;

class QzoneUnbindListener implements DialogInterface.OnClickListener {

    final BindSettingView bindView;

    QzoneUnbindListener(BindSettingView bindView) {
        this.bindView = bindView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        bindView.qzoneBound = false;
        bindView.qzoneIcon.setImageResource(R.drawable.share_icon_qzone);
        bindView.qzoneBindButton.setBackgroundDrawable(bindView.getResources().getDrawable(R.drawable.bind_btn_selector));
        bindView.qzoneBindButton.setText("绑定");

        // Emptying the open id and access token is enough for refreshBindState to treat qzone as
        // unbound. None of these changes persist until the saveConfig call below.
        ShareConfigure.setQzoneAccessToken("");
        ShareConfigure.setQzoneExpiresIn("");
        ShareConfigure.setQzoneOpenId("");
        ShareConfigure.setQzoneSaveTime("");
        ShareConfigure.setQzoneNickname("");
        ShareConfigure.saveConfig(bindView.host.context);
        Logger.debug("settingqq", "解除QQ空间绑定  qqBtn2 ---> isQQBind = "+bindView.qzoneBound);
    }


}
