/*
 * Once the dialog is confirmed, blanks the stored Sina id, token, token secret, refresh token,
 * expiry, save time, user name and nick in ShareConfigure, then writes the configuration with the
 * host's context and logs under the host's tag.
 */
package cn.garmevio.share2;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class SinaUnbindListener implements DialogInterface.OnClickListener {
    final SaveShareView host;

    SinaUnbindListener(SaveShareView host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShareConfigure.setSinaId("");
        ShareConfigure.setSinaToken("");
        ShareConfigure.setSinaSaveTime("");
        ShareConfigure.setSinaTokenSecret("");
        ShareConfigure.setSinaUsername("");
        ShareConfigure.setSinaUserNick("");
        ShareConfigure.setSinaRefreshToken("");
        ShareConfigure.setSinaExpiresIn("");
        ShareConfigure.setSinaToken("");
        ShareConfigure.saveConfig(this.host.context);
        Logger.debug(this.host.tag, "取消绑定ID_SINABUTTON微博成功");
    }
}
