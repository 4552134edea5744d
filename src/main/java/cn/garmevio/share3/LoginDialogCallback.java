/*
 * Forwards each LoginCallback call unchanged to the matching LoginDialog method, so the login view
 * can drive the dialog through this interface.
 */
package cn.garmevio.share3;

/**
 * 登录界面的回调方法
 */
class LoginDialogCallback implements LoginCallback{

	final LoginDialog owner;

	LoginDialogCallback(LoginDialog owner){
		this.owner = owner;
	}

	@Override
	public void onResult(int resultCode) {
		owner.finishWithResult(resultCode);
	}

	@Override
	public void openBindDialog(String u, String p) {
		owner.openBindDialog(u, p);
	}

	@Override
	public void login(String u, String p) {
		owner.login(u, p);
	}
}
