/*
 * When the user confirms, clears the stored account's uid, username, nickname, password and QQ
 * token and openid values. It then saves the configuration and logs success.
 */
package cn.garmevio.home.ui;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class PocoUnbindListener implements DialogInterface.OnClickListener {
	final AccountLongClickListener accountLongClickListener;

	PocoUnbindListener(AccountLongClickListener accountLongClickListener) {
		this.accountLongClickListener = accountLongClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Empty strings are written rather than nulls. AccountLongClickListener's length check
		// treats an empty uid as unbound, so the dialog will not reappear.
		ShareConfigure.setUid("");
		ShareConfigure.setUsername("");
		ShareConfigure.setNick("");
		ShareConfigure.setPsw("");
		ShareConfigure.setQqToken("");
		ShareConfigure.setQqOpenid("");
		ShareConfigure.setQqOpenid("");
		// Nothing is persisted until saveConfig runs with the page's context.
		ShareConfigure.saveConfig(this.accountLongClickListener.saveSharePage.context);
		Logger.debug(this.accountLongClickListener.saveSharePage.logTag, "取消绑定ID_POCOBUTTON微博成功");
	}
}
