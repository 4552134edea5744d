/*
 * Receives the server's login result: cancels the spinner, then, unless the host Activity is
 * finishing, shows an alert; success also reports to the listener and dismisses the login dialog.
 */
package cn.garmevio.share3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.garmevio.config.LoginCallback;

/**
 * 服务器返回登录结果
 */
class LoginResultCallback implements LoginCallback{

	final LoginDialog owner;

	LoginResultCallback(LoginDialog owner){
		this.owner = owner;
	}

	@Override
	public void onLoginResult(String status, String msg, String info, String token) {
		owner.progressDialog.cancel();
		// A non-null context must be an Activity for this cast.
		if (owner.context == null || !((Activity) owner.context).isFinishing()) {
			//显示登录结果
			AlertDialog alertDialog = new AlertDialog.Builder(owner.getContext()).create();
			if("ok".equals(status)){
				owner.extraInfo = info;
				alertDialog.setTitle("提示");
				alertDialog.setMessage("登录成功");
				alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "确定", (DialogInterface.OnClickListener) null);
				alertDialog.show();

				//通知登录成功
				if (owner.loginCallback != null){
					// Code 1 means success; the credentials come from fields that
					// LoginDialog.login saved.
					owner.loginCallback.onResult(1, owner.account, owner.password, owner.extraInfo, token);
				}

				//关闭对话框
				owner.dismiss();
			} else {
				alertDialog.setTitle("提示");
				alertDialog.setMessage("登录失败," + msg);
				alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "确定", (DialogInterface.OnClickListener)null);
				// On failure the login dialog stays open for another attempt.
				alertDialog.setOnDismissListener(new LoginFailDismissListener(this));
				alertDialog.show();
			}
		}
	}
}
