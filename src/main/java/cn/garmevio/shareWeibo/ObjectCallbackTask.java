/*
 * Passes a success value to the listener's onSuccess, then stops the session after the callback
 * returns.
 */
package cn.garmevio.shareWeibo;

class ObjectCallbackTask implements Runnable 
{
	final WeiboAuthManager session;
	private final Object message;

	ObjectCallbackTask(WeiboAuthManager session, Object message)
	{
		this.session = session;
		this.message = message;
	}

	public void run()
	{
		session.listener.onSuccess(message);
		session.stop();
	}
}
