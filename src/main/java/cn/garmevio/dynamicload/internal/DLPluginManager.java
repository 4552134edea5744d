package cn.garmevio.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.garmevio.dynamicload.service.DLProxyService;

/**
 * Starts plugin activities and services. The plugin is this app itself, so its classes are
 * started from the app's own package.
 */
public class DLPluginManager {
	private static DLPluginManager instance;

	public static synchronized DLPluginManager getInstance(Context context) {
		if (instance == null) {
			instance = new DLPluginManager();
		}
		return instance;
	}

	public void startPluginActivity(Context context, DLIntent dlIntent) {
		dlIntent.setClassName(context, dlIntent.getPluginClass());
		if (!(context instanceof Activity)) {
			dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(dlIntent);
	}

	/**
	 * DLProxyService creates the PluginService named by "extra.class" and hands it the intent.
	 */
	public void startPluginService(Context context, DLIntent dlIntent) {
		dlIntent.putExtra("extra.class", dlIntent.getPluginClass());
		dlIntent.setClass(context, DLProxyService.class);
		context.startService(dlIntent);
	}

	/**
	 * The proxy service removes the named PluginService when it hears this broadcast.
	 */
	public void stopPluginService(Context context, DLIntent dlIntent) {
		Intent intent = new Intent("android.intent.action.STOP_SERVICE_ITEM_RECEIVER");
		intent.putExtra("extra.class", dlIntent.getPluginClass());
		context.sendBroadcast(intent);
	}
}
