/*
 * Runs when the poco unbind dialog is confirmed: it switches the poco row to its unbound look,
 * then blanks the stored poco credentials and saves them.
 */
package cn.garmevio.about;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;

import com.phpshop.universal.postermaster.R;

class PocoUnbindListener implements DialogInterface.OnClickListener {

    final BindSettingView bindView;

    PocoUnbindListener(BindSettingView bindView) {
        this.bindView = bindView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        bindView.pocoBound = false;
        bindView.pocoIcon.setImageResource(R.drawable.share_icon_poco);
        bindView.pocoBindButton.setBackgroundDrawable(bindView.getResources().getDrawable(R.drawable.bind_btn_selector));
        bindView.pocoBindButton.setText("绑定");
        // 清楚POCO绑定数据

        ShareConfigure.setUid("");
        ShareConfigure.setUsername("");
        ShareConfigure.setNick("");
        ShareConfigure.setPsw("");
        ShareConfigure.setQqToken("");
        ShareConfigure.setQqOpenid("");
        ShareConfigure.setQqOpenid("");
        // The empty uid is what refreshBindState checks. The setQqToken and setQqOpenid values
        // blanked above are separate from the setQzone* values that QzoneUnbindListener clears.
        ShareConfigure.saveConfig(bindView.host.context);
    }
}
