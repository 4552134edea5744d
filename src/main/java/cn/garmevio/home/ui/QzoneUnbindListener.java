/*
 * When the user confirms, clears the stored Qzone token, expiry, open id, save time and nickname.
 * It then saves the configuration and logs success.
 */
package cn.garmevio.home.ui;

import android.content.DialogInterface;

import cn.garmevio.config.ShareConfigure;
import cn.garmevio.log.Logger;

class QzoneUnbindListener implements DialogInterface.OnClickListener {
	final AccountLongClickListener accountLongClickListener;

	QzoneUnbindListener(AccountLongClickListener accountLongClickListener) {
		this.accountLongClickListener = accountLongClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ShareConfigure.setQzoneAccessToken("");
		ShareConfigure.setQzoneExpiresIn("");
		// An empty open id fails the trimmed-length check in AccountLongClickListener, so a later
		// long press on the qzone button shows no dialog.
		ShareConfigure.setQzoneOpenId("");
		ShareConfigure.setQzoneSaveTime("");
		ShareConfigure.setQzoneNickname("");
		ShareConfigure.saveConfig(this.accountLongClickListener.saveSharePage.context);
		Logger.debug(this.accountLongClickListener.saveSharePage.logTag, "取消绑定ID_QZONEBUTTON微博成功");
	}
}
