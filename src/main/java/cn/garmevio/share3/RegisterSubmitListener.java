/*
 * Callback that receives the user name and password a user submits.
 */
package cn.garmevio.share3;

public interface RegisterSubmitListener
{
	void onSubmit(String user, String password);
}
