/*
 * On confirming the unbind dialog, blanks the stored Sina id, tokens, names and expiry data, then
 * saves the configuration through ShareConfigure and writes a debug log entry.
 */
package cn.garmevio.share.bind;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class UnbindSinaListener
        implements DialogInterface.OnClickListener
{
    final BindLongClickListener parent;

    UnbindSinaListener(BindLongClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ShareConfigure.setSinaId("");
        // An empty token fails BindLongClickListener's trimmed-length check, so Weibo is then
        // treated as unbound.
        ShareConfigure.setSinaToken("");
        ShareConfigure.setSinaSaveTime("");
        ShareConfigure.setSinaTokenSecret("");
        ShareConfigure.setSinaUsername("");
        ShareConfigure.setSinaUserNick("");
        ShareConfigure.setSinaRefreshToken("");
        ShareConfigure.setSinaExpiresIn("");
        ShareConfigure.setSinaToken("");
        // Saving uses the owner view's context, reached through the long-click listener that
        // created this one.
        ShareConfigure.saveConfig(this.parent.owner.getContext());
        Logger.debug(this.parent.owner.tag, "取消绑定ID_SINABUTTON微博成功");
    }
}
