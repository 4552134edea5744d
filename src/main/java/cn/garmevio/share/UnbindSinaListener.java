/*
 * Confirm handler behind button 4's unbind prompt. It blanks every stored Sina field (id, token,
 * save time, token secret, username, nick, refresh token and expiry), then writes the config with
 * the panel's context. Once the token is blank, showUnbindDialog no longer shows the prompt for
 * that button.
 */
package cn.garmevio.share;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class UnbindSinaListener implements DialogInterface.OnClickListener
{
	final SharePanel panel;
	
	UnbindSinaListener(SharePanel panel)
	{
		this.panel = panel;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		ShareConfigure.setSinaId("");
		ShareConfigure.setSinaToken("");
		ShareConfigure.setSinaSaveTime("");
		ShareConfigure.setSinaTokenSecret("");
		ShareConfigure.setSinaUsername("");
		ShareConfigure.setSinaUserNick("");
		ShareConfigure.setSinaRefreshToken("");
		ShareConfigure.setSinaExpiresIn("");
		ShareConfigure.setSinaToken("");
		ShareConfigure.saveConfig(panel.context);
		Logger.debug(panel.tag, "取消绑定ID_SINABUTTON微博成功");
	}
}
