/*
 * Handles a long press on one of the share page's account buttons. If that account has stored
 * credentials, it shows a yes/no dialog naming the bound user, and choosing yes hands off to the
 * matching unbind listener, which clears the stored values. The three branches test different
 * stored fields: a trimmed Sina token, a trimmed Qzone open id, and an untrimmed uid.
 */
package cn.garmevio.home.ui;

import android.app.AlertDialog;
import android.view.View;

import cn.garmevio.config.ShareConfigure;

class AccountLongClickListener implements View.OnLongClickListener {
	final SaveSharePage saveSharePage;

	AccountLongClickListener(SaveSharePage saveSharePage) {
		this.saveSharePage = saveSharePage;
	}

	@Override
	public boolean onLongClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.saveSharePage.getContext());
		builder.setNegativeButton("否", null).setTitle("提示");
		String str;
		// Buttons are matched by identity against the page's fields. Any other view, or an account
		// with nothing stored, shows no dialog at all.
		if (v == this.saveSharePage.weiboButton) {
			if (ShareConfigure.getSinaToken() != null && ShareConfigure.getSinaToken().trim().length() > 0) {
				str = "当前已绑定 \"" + ShareConfigure.getSinaUsername() + "\",是否解除账号绑定？";
				builder.setMessage(str);
				builder.setPositiveButton("是", new SinaUnbindListener(this)).show();
			}
		} else if (v == this.saveSharePage.qzoneButton) {
			if (ShareConfigure.getQzoneOpenId() != null && ShareConfigure.getQzoneOpenId().trim().length() > 0) {
				str = "当前已绑定 \"" + ShareConfigure.getQzoneNickname() + "\",是否解除账号绑定？";
				builder.setMessage(str);
				builder.setPositiveButton("是", new QzoneUnbindListener(this)).show();
			}
		} else if (v == this.saveSharePage.pocoButton) {
			if (ShareConfigure.getUid() != null && ShareConfigure.getUid().length() > 0) {
				str = "当前已绑定 \"" + ShareConfigure.getUsername() + "\",是否解除账号绑定？";
				builder.setMessage(str);
				builder.setPositiveButton("是", new PocoUnbindListener(this)).show();
			}
		}
		// Returning false leaves the long press unconsumed as far as the framework is concerned.
		return false;
	}
}
