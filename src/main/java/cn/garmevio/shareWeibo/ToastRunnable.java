/*
 * When run, shows a toast with the stored context, text and duration. A background thread can post
 * it to a Looper thread such as the UI thread.
 */
package cn.garmevio.shareWeibo;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable
{
	private final Context context;
	private final String message;
	private final int duration;

	ToastRunnable(Context context, String message, int duration)
	{
		this.context = context;
		this.message = message;
		this.duration = duration;
	}

	@Override
	public void run()
	{
		Toast.makeText(this.context, this.message, this.duration).show();
	}
}
