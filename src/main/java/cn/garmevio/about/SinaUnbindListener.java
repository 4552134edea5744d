/*
 * Runs when the sina unbind dialog is confirmed: it blanks and saves the stored sina credentials,
 * then resets the sina row to its unbound look.
 */
package cn.garmevio.about;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;

import com.phpshop.universal.postermaster.R;

class SinaUnbindListener implements DialogInterface.OnClickListener{

    final BindSettingView bindView;

    SinaUnbindListener(BindSettingView bindView) {
        this.bindView = bindView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 清除绑定数据
        ShareConfigure.setSinaId("");
        ShareConfigure.setSinaToken("");
        ShareConfigure.setSinaSaveTime("");
        ShareConfigure.setSinaTokenSecret("");
        ShareConfigure.setSinaUsername("");
        ShareConfigure.setSinaUserNick("");

        ShareConfigure.setSinaRefreshToken("");
        ShareConfigure.setSinaExpiresIn("");
        ShareConfigure.setSinaToken("");

        // The cleared values are saved before the row is updated, and the empty token is what
        // makes refreshBindState treat sina as unbound. The which argument is ignored because this
        // listener is registered only as the dialog's confirm button.
        ShareConfigure.saveConfig(bindView.host.context);

        bindView.sinaBound = false;
        bindView.sinaIcon.setImageResource(R.drawable.share_icon_sina);
        bindView.sinaBindButton.setBackgroundDrawable(bindView.getResources().getDrawable(R.drawable.bind_btn_selector));
        bindView.sinaBindButton.setText("绑定");
    }

}
