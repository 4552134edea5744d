/*
 * Base class that plugin services extend so that DLBasePluginService or DLProxyService can drive
 * them. The host calls handleCreate once when it creates the instance, then setContext and
 * setClassLoader, forwards start, bind, rebind and unbind, and calls handleDestroy when it removes
 * the instance. sendStopBroadcast lets a plugin ask its host to remove it.
 */
package cn.garmevio.dynamicload.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class PluginService {
	private Context context;
	private ClassLoader classLoader;

	abstract public int handleStartCommand(Intent intent, int flag, int startId);

	abstract public boolean handleUnbind(Intent intent);

	abstract public void handleRebind(Intent intent);

	abstract public void handleDestroy();

	abstract public IBinder handleBind(Intent intent);

	abstract public void handleCreate(Context context, Intent intent);

	public void setContext(Context context) {
		this.context = context;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * Puts the class name under "extra.class", the key the hosts read, so the receiving host
	 * removes the instance registered under that name; returns false only if building or sending
	 * throws.
	 */
	public boolean sendStopBroadcast(Context context, Class class1) {
		boolean isSuccess = false;
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.STOP_SERVICE_ITEM_RECEIVER");
			intent.putExtra("extra.class", class1.getName());
			context.sendBroadcast(intent);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
}
