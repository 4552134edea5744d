/*
 * Receives the background login result, closes the spinner that LoginDialog.login started and
 * shows a success or failure alert. On success it also notifies the dialog's success listener.
 */
package cn.garmevio.login;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.garmevio.config.LoginCallback;

class LoginResultCallback implements LoginCallback {
	final LoginDialog dialog;

	LoginResultCallback(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onLoginResult(String result, String message, String info1, String info2) {
		// Relies on login having created progressDialog, which it does before calling
		// loginInBackground.
		this.dialog.progressDialog.cancel();
		AlertDialog alert = (new AlertDialog.Builder(this.dialog.getContext())).create();
		// Only the exact string "ok" counts as success; null or any other value takes the failure
		// branch.
		if("ok".equals(result)) {
			alert.setTitle("提示");
			alert.setMessage("登录成功");
			alert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
			alert.show();
			if(this.dialog.successListener != null) {
				this.dialog.successListener.onLoginSuccess();
			}
		} else {
			alert.setTitle("提示");
			alert.setMessage("登录失败," + message);
			alert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
			alert.show();
		}

	}
}
