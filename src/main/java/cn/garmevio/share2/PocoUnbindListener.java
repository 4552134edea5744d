/*
 * Unbinds the account once the user confirms the dialog. It blanks the stored uid, user name,
 * nick, password, QQ token and open id in ShareConfigure, writes the configuration with the host's
 * context and logs the result under the host's tag.
 */
package cn.garmevio.share2;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class PocoUnbindListener implements DialogInterface.OnClickListener {
    final SaveShareView host;

    PocoUnbindListener(SaveShareView host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShareConfigure.setUid("");
        ShareConfigure.setUsername("");
        ShareConfigure.setNick("");
        ShareConfigure.setPsw("");
        ShareConfigure.setQqToken("");
        ShareConfigure.setQqOpenid("");
        ShareConfigure.setQqOpenid("");
        ShareConfigure.saveConfig(this.host.context);
        Logger.debug(this.host.tag, "取消绑定ID_VENDORBUTTON微博成功");
    }
}
