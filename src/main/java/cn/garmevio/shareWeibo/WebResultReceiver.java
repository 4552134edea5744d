/*
 * Handles the broadcast carrying a web page's result: it unregisters itself from the session,
 * hands a non-blank result whose callback equals the redirect URI to a background JsonResultTask,
 * and otherwise posts the error "webnull".
 */
package cn.garmevio.shareWeibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WebResultReceiver extends BroadcastReceiver 
{
	final WeiboAuthManager session;
	
	public WebResultReceiver(WeiboAuthManager session)
	{
		this.session = session;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (session.context != null && session.receiver != null) {
			session.unregisterReceiver();
		}
		
		String result = intent.getStringExtra("result");
		String callback = intent.getStringExtra("callback");
		if (result != null && result.trim().length() > 0 && callback.equals(session.redirectUri)) {			
			new Thread(new JsonResultTask(this, result)).start();
		} else {
			session.postError("webnull");
		}
	}
}
