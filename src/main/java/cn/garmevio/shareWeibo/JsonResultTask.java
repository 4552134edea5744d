/*
 * Runs on a worker thread started by the receiver, passing the page result to the session's
 * handleResult and reporting any JSONException through postError.
 */
package cn.garmevio.shareWeibo;

import org.json.JSONException;

class JsonResultTask implements Runnable 
{
	final WebResultReceiver receiver;
	private final String result;

	JsonResultTask(WebResultReceiver receiver, String result)
	{
		this.receiver = receiver;
		this.result = result;
	}

	public void run()
	{
		try 
		{
			receiver.session.handleResult(result);
		} 
		catch (JSONException e) 
		{
			receiver.session.postError(e.toString());
			e.printStackTrace();
		}
	}
}
