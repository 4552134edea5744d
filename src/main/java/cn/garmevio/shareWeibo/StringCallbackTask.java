/*
 * Reports a failure message to the listener with code 1, then stops the session afterwards.
 */
package cn.garmevio.shareWeibo;

class StringCallbackTask implements Runnable 
{
	final WeiboAuthManager session;
	private final String message;

	StringCallbackTask(WeiboAuthManager session, String message)
	{
		this.session = session;
		this.message = message;
	}

	public void run()
	{
		session.listener.onFailure(1,message);
		session.stop();
	}
}
