/*
 * Callbacks the login view uses to reach LoginDialog: close with a result code, open account
 * binding, or start a login.
 */
package cn.garmevio.share3;

/**
 * 用户登录操作结果回调
 */
public interface LoginCallback {
	/**
	 * 结束用户登录界面
	 * @param isSuccess 结果码
	 */
	public abstract void onResult(int isSuccess);

	/**
	 * 显示POCO账号绑定对话框
	 */
	public abstract void openBindDialog(String dislplayName, String accessToken);

	public abstract void login(String username, String password);
}
