/*
 * Dismiss listener on the login-failure alert; onDismiss does nothing, so the login dialog simply
 * stays open.
 */
package cn.garmevio.share3;

import android.content.DialogInterface;

/**
 * 登录失败的提示框关闭监听
 */
class LoginFailDismissListener implements DialogInterface.OnDismissListener{

	final LoginResultCallback owner;

	LoginFailDismissListener(LoginResultCallback owner){
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog){
	}
}
