/*
 * On confirming the unbind dialog, blanks every stored Qzone field, then saves the configuration
 * through ShareConfigure and logs the result.
 */
package cn.garmevio.share.bind;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class UnbindQzoneListener
        implements DialogInterface.OnClickListener
{
    final BindLongClickListener parent;

    UnbindQzoneListener(BindLongClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ShareConfigure.setQzoneAccessToken("");
        ShareConfigure.setQzoneExpiresIn("");
        // Blanking the open id makes BindLongClickListener treat Qzone as unbound and stop
        // offering this dialog.
        ShareConfigure.setQzoneOpenId("");
        ShareConfigure.setQzoneSaveTime("");
        ShareConfigure.setQzoneNickname("");
        ShareConfigure.saveConfig(this.parent.owner.getContext());
        Logger.debug(this.parent.owner.tag, "取消绑定ID_QZONEBUTTON微博成功");
    }
}
