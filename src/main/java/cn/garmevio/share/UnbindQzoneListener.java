/*
 * Confirm handler behind button 3's unbind prompt. It blanks the stored Qzone access token,
 * expiry, open id, save time and nickname, then saves them through saveConfig with the panel's
 * context.
 */
package cn.garmevio.share;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class UnbindQzoneListener implements DialogInterface.OnClickListener
{
	final SharePanel panel;
	
	UnbindQzoneListener(SharePanel panel)
	{
		this.panel = panel;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		ShareConfigure.setQzoneAccessToken("");
		ShareConfigure.setQzoneExpiresIn("");
		ShareConfigure.setQzoneOpenId("");
		ShareConfigure.setQzoneSaveTime("");
		ShareConfigure.setQzoneNickname("");			
		
		ShareConfigure.saveConfig(panel.context);
		Logger.debug(panel.tag, "取消绑定ID_QZONEBUTTON微博成功");
	}
}
