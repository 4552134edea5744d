/*
 * Confirm handler behind button 5's unbind prompt. It blanks the stored uid, username, nick,
 * password, QQ token and QQ open id in ShareConfigure, then saves the config with the panel's
 * context.
 */
package cn.garmevio.share;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class UnbindPocoListener implements DialogInterface.OnClickListener
{
	final SharePanel panel;
	
	UnbindPocoListener(SharePanel panel)
	{
		this.panel = panel;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		ShareConfigure.setUid("");
		ShareConfigure.setUsername("");
		ShareConfigure.setNick("");
		ShareConfigure.setPsw("");
		ShareConfigure.setQqToken("");
		ShareConfigure.setQqOpenid("");
		ShareConfigure.setQqOpenid("");
		ShareConfigure.saveConfig(panel.context);
		Logger.debug(panel.tag, "取消绑定ID_POCOBUTTON微博成功");
	}
}
