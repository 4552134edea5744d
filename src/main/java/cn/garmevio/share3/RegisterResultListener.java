/*
 * Receives the account, password and extra value after a successful registration.
 */
package cn.garmevio.share3;

public interface RegisterResultListener
{
	void onResult(String user, String password, String extra);
}
