/*
 * Once the dialog is confirmed, blanks the stored Qzone access token, expiry, open id, save time
 * and nickname, then writes the configuration through saveConfig with the host's context and logs
 * under the host's tag.
 */
package cn.garmevio.share2;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class QzoneUnbindListener implements DialogInterface.OnClickListener {
    final SaveShareView host;

    QzoneUnbindListener(SaveShareView host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShareConfigure.setQzoneAccessToken("");
        ShareConfigure.setQzoneExpiresIn("");
        ShareConfigure.setQzoneOpenId("");
        ShareConfigure.setQzoneSaveTime("");
        ShareConfigure.setQzoneNickname("");
        ShareConfigure.saveConfig(this.host.context);
        Logger.debug(this.host.tag, "取消绑定ID_QZONEBUTTON微博成功");
    }
}
