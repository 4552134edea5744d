package cn.garmevio.share3;

/**
 * 用户登录操作结果回调
 */
public interface LoginResultListener{

	/**
	 * 结束用户登录界面
	 * @param isSuccess 结果码，1为登录成功
	 * @param username 用户名
	 * @param password 密码
	 * @param extraInfo 附加信息
	 * @param token 登录凭证，没有可为null
	 */
	public abstract void onResult(int isSuccess, String username, String password, String extraInfo, String token);
}
