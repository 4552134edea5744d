/*
 * When the user confirms, clears every stored Sina account field, then saves the configuration and
 * logs success.
 */
package cn.garmevio.home.ui;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class SinaUnbindListener implements DialogInterface.OnClickListener {
	final AccountLongClickListener accountLongClickListener;

	SinaUnbindListener(AccountLongClickListener accountLongClickListener) {
		this.accountLongClickListener = accountLongClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ShareConfigure.setSinaId("");
		// An empty token fails the trimmed-length check in AccountLongClickListener, so a later
		// long press on the weibo button shows no dialog.
		ShareConfigure.setSinaToken("");
		ShareConfigure.setSinaSaveTime("");
		ShareConfigure.setSinaTokenSecret("");
		ShareConfigure.setSinaUsername("");
		ShareConfigure.setSinaUserNick("");
		ShareConfigure.setSinaRefreshToken("");
		ShareConfigure.setSinaExpiresIn("");
		ShareConfigure.setSinaToken("");
		// The cleared values are persisted only here, through the page's context.
		ShareConfigure.saveConfig(this.accountLongClickListener.saveSharePage.context);
		Logger.debug(this.accountLongClickListener.saveSharePage.logTag, "取消绑定ID_SINABUTTON微博成功");
	}
}
