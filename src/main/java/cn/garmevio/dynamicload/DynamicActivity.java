package cn.garmevio.dynamicload;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.dynamicload.internal.DLIntent;
import cn.garmevio.dynamicload.internal.DLPluginManager;

/**
 * Base of the app's activities in the dynamic-load layout. The plugin here is this app itself, so
 * the host context and the activity that pages draw into are the activity itself.
 */
public class DynamicActivity extends Activity {
	protected Context hostContext = this;
	protected Activity activity = this;

	/**
	 * Starts the PluginService class that dlIntent names through the proxy service.
	 */
	public void startPluginService(DLIntent dlIntent) {
		DLPluginManager.getInstance(hostContext).startPluginService(hostContext, dlIntent);
	}

	/**
	 * Stops the PluginService class that dlIntent names.
	 */
	public void stopPluginService(DLIntent dlIntent) {
		DLPluginManager.getInstance(hostContext).stopPluginService(hostContext, dlIntent);
	}
}
