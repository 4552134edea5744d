/*
 * Handles the registration result for RegisterDialog and closes its progress dialog first. On
 * success it reports the new account to the result listener and dismisses; on failure it shows an
 * alert.
 */
package cn.garmevio.share3;

import android.app.AlertDialog;

import cn.garmevio.config.RegisterCallback;

class RegisterResultHandler implements RegisterCallback {
	final RegisterDialog registerDialog;

	RegisterResultHandler(RegisterDialog registerDialog) {
		this.registerDialog = registerDialog;
	}

	@Override
	public void onRegisterResult(String result, String message, String extra) {
		this.registerDialog.progressDialog.cancel();
		if("ok".equals(result)) {
			// Saved on the dialog first, so onResult receives the stored extra value.
			this.registerDialog.extraInfo = extra;
			if(this.registerDialog.resultListener != null) {
				this.registerDialog.resultListener.onResult(this.registerDialog.account, this.registerDialog.password, this.registerDialog.extraInfo);
			}

			this.registerDialog.dismiss();
		} else {
			// On failure, RegisterDialog stays open under this alert.
			AlertDialog alert = (new AlertDialog.Builder(this.registerDialog.getContext())).create();
			alert.setTitle("提示");
			alert.setMessage("注册失败," + message);
			alert.setButton(-2, "确定", new RegisterErrorDialogListener(this));
			alert.show();
		}

	}
}
