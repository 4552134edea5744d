/*
 * Sends debugmsg as a broadcast Intent extra named "debugmsg", and only when showable is true.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.content.Intent;

public class DebugBroadcaster
{
	public static void sendDebugBroadcast(Context ctx, boolean showable, String debugmsg)
	{
		if (showable)
		{
			Intent it = new Intent("cn.garmevio.jane.DEBUG_RECEIVER");
			it.putExtra("debugmsg", debugmsg);
			ctx.sendBroadcast(it);
		}
	}
}
