/*
 * Callback run by LoginResultCallback once the login result is "ok".
 */
package cn.garmevio.login;

public interface LoginSuccessListener
{
	void onLoginSuccess();
}
