/*
 * On confirming the unbind dialog, blanks the stored community account fields and the QQ token and
 * open id, then saves the configuration through ShareConfigure and logs the result.
 */
package cn.garmevio.share.bind;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class UnbindPocoListener
        implements DialogInterface.OnClickListener
{
    final BindLongClickListener parent;

    UnbindPocoListener(BindLongClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ShareConfigure.setUid("");
        ShareConfigure.setUsername("");
        ShareConfigure.setNick("");
        ShareConfigure.setPsw("");

        // The QQ token and open id are blanked as well, not only the community account.
        ShareConfigure.setQqToken("");
        ShareConfigure.setQqOpenid("");
        ShareConfigure.setQqOpenid("");
        ShareConfigure.saveConfig(this.parent.owner.getContext());
        Logger.debug(this.parent.owner.tag, "取消绑定ID_POCOBUTTON微博成功");
    }
}
