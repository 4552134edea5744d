/*
 * Multiplexes PluginService instances the same way as DLBasePluginService, but resolves plugin
 * classes through a class loader obtained from ProxyImpl. onCreate sets the static initPending
 * flag, and the first getOrCreateService call builds a ProxyImpl from its intent, takes the plugin
 * class loader and clears the flag. While that loader is null the call returns null, so the next
 * request retries. Instances live in the parallel services and classNames lists, keyed by the
 * "extra.class" extra, and ProxyStopReceiver removes entries through removeService. The overridden
 * getClassLoader exposes the plugin loader, which is also handed to each plugin.
 */
package cn.garmevio.dynamicload.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import cn.garmevio.dynamicload.PluginComponent;
import cn.garmevio.dynamicload.internal.PluginInfo;
import cn.garmevio.dynamicload.internal.ProxyImpl;
import cn.garmevio.dynamicload.internal.ServiceHost;

import java.util.ArrayList;
import java.util.List;

public class DLProxyService extends Service implements ServiceHost {
	private Context context;
	private ProxyStopReceiver stopReceiver;
	private List services;
	private List classNames;
	private int currentIndex = -1;
	private String currentClassName;
	/**
	 * Static, so it is shared by every instance in the process; onCreate sets it, and a successful
	 * loader lookup clears it.
	 */
	private static boolean initPending;
	/**
	 * Plugin class loader from ProxyImpl; null until initialisation first succeeds.
	 */
	private ClassLoader classLoader;
	private ProxyImpl proxy;

	/**
	 * 解析当前service class在List中存在与否
	 * 
	 * @return 返回当前service 在 List中的下标，不存在返回 -1
	 */
	private synchronized int findClassIndex(String unknowClass) {
		int temp = -1;
		if (unknowClass != null && !unknowClass.trim().equals("")) {
			for (int j = 0; classNames != null && j < classNames.size(); j++) {
				String className = (String) classNames.get(j);
				if (className.equals(unknowClass)) {
					currentIndex = j;
					temp = j;
					break;
				}
			}
		}
		return temp;
	}

	/**
	 * 创建 service 结构：String className ---创建后提取的类名----service---创建的服务
	 * */
	private synchronized PluginService getOrCreateService(Intent intent) {
		PluginService s = null;

		// Initialisation uses whichever intent arrives first, whether from a start or a bind.
		if (initPending) {
			Log.i("DLProxyService", "---onCreate--init DLProxyImpl--");
			proxy = new ProxyImpl(this);
			proxy.init(intent);
			classLoader = proxy.getPluginClassLoader();
			// On failure initPending stays true, so the next request builds a new ProxyImpl.
			if (classLoader == null) {
				Log.i("DLProxyService", "---服务启动失败---");
				return s;
			}
			initPending = false;
		}
		String className = getClassName(intent);
		if (className != null && !className.trim().equals("")) {
			int i = this.findClassIndex(className);
			if (i != -1) {
				Log.i("DLProxyService", "---服务已经存在---" + className);
				s = (PluginService) services.get(i);
			} else {
				Log.i("DLProxyService", "---服务不存在---" + className);
				Log.i("DLProxyService", "-----onCreate:" + className);
				try {
					// Unlike the base host, the class is resolved through the plugin loader from
					// ProxyImpl.
					Class<?> clazz = classLoader.loadClass(className);
					if (PluginService.class.isAssignableFrom(clazz)) {
						s = (PluginService) clazz.newInstance();
					} else {
						Log.i("DLProxyService", "-----onCreate--not a PluginService:" + className);
						s = null;
					}
				} catch (ClassNotFoundException e) {
					Log.i("DLProxyService",
							"-----onCreate--ClassNotFoundException---");
					e.printStackTrace();
					s = null;
				} catch (InstantiationException e) {
					e.printStackTrace();
					s = null;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					s = null;
				}
				if (s != null) {
					// Appending at the current size keeps both lists index-aligned; with one
					// service present, the new one gets index 1 in both.
					int size = services.size();
					services.add(size, s);
					classNames.add(size, className);

					// handleCreate runs before setContext and setClassLoader, so during it the
					// plugin has only the context argument.
					s.handleCreate(context, intent);
					s.setContext(context);
					s.setClassLoader(classLoader);
					Log.i("DLProxyService", "-----onCreate--id:" + size);
					Log.i("DLProxyService", "-----服务 onCreate 成功--");
				} else {
					Log.i("DLProxyService", "-----onCreate--service null---");
				}
			}
		}
		return s;
	}

	private void releaseResources() {

	}

	/**
	 * Called by ProxyStopReceiver: removes the instance found for the intent at the index
	 * findClassIndex recorded and calls its handleDestroy. Returns the remaining count, or -1 once
	 * onDestroy has released the lists.
	 */
	final synchronized int removeService(final Intent intent) {
		int count = -1;
		PluginService p = findService(intent);
		if (p != null) {
			if (this.currentIndex != -1) {
				services.remove(currentIndex);
				classNames.remove(currentIndex);
				Log.i("DLProxyService", "--onDestroy--remove--service:"
						+ currentClassName);
				p.handleDestroy();
				// Clearing the index stops a later call from removing at a stale position.
				currentIndex = -1;
			}
		} else {
			Log.i("DLProxyService", "--Service=null--:");

		}
		if (services != null) {
			count = services.size();
			Log.i("DLProxyService", "--onDestroy--serviceList.size--:" + count);
		} else {
			Log.i("DLProxyService", "---服务还没开启---");
		}
		return count;
	}

	/**
	 * 从Intent 中获取service Class
	 * 
	 * @param intent
	 * @return
	 */
	private synchronized String getClassName(Intent intent) {
		String className = null;
		if (intent != null) {
			className = intent.getStringExtra("extra.class");
			currentClassName = className;
		}
		return className;
	}

	/**
	 * 查找该service是否存在于 List<className,service>中
	 * 
	 * @param intent
	 * @return
	 */
	private synchronized PluginService findService(Intent intent) {
		PluginService s = null;

		String className = getClassName(intent);
		int j = this.findClassIndex(className);
		if (j != -1) {
			s = (PluginService) services.get(j);
		}

		return s;
	}

	@Override
	public void attach(PluginComponent pluginComponent, PluginInfo pluginInfo) {

	}

	@Override
	public ClassLoader getClassLoader() {
		return classLoader;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding can trigger proxy initialisation and plugin creation; a null binder is returned
		// when neither yields an instance.
		PluginService s = getOrCreateService(intent);
		if (s != null) {
			return s.handleBind(intent);
		} else {
			return null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("DLProxyService", "---onCreate---");
		context = this;
		// Each new host instance forces a fresh ProxyImpl on its first request.
		initPending = true;

		if (services == null) {
			services = new ArrayList();
		}
		if (classNames == null) {
			classNames = new ArrayList();
		}

		// Listens for the action PluginService.sendStopBroadcast sends; onDestroy unregisters it.
		stopReceiver = new ProxyStopReceiver(this);
		IntentFilter stopFilter = new IntentFilter();
		stopFilter.addAction("android.intent.action.STOP_SERVICE_ITEM_RECEIVER");
		context.registerReceiver(stopReceiver, stopFilter);
	}

	@Override
	public void onDestroy() {
		Log.i("DLProxyService", "---onDestroy---");
		this.releaseResources();

		if (stopReceiver != null) {
			context.unregisterReceiver(stopReceiver);
			stopReceiver = null;
		}
		// Only with no instance left are the lists and proxy dropped, super.onDestroy called and
		// the process killed.
		if (services.size() == 0) {
			services = null;
			classNames = null;

			if (proxy != null) {
				proxy = null;
			}
			Log.i("DLProxyService", "---停止服务---");
			super.onDestroy();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onRebind(Intent intent) {
		Log.i("DLProxyService", "-----onRebind");
		// Rebind forwards only to an existing instance and never creates one.
		PluginService s = this.findService(intent);
		if (s != null) {
			s.handleRebind(intent);
		}
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		int i = 0;
		// A start request may initialise the proxy and create the plugin; without an instance, the
		// platform's default start result is returned.
		PluginService s = getOrCreateService(intent);
		Log.i("DLProxyService", "---onStartCommand---");
		if (s != null) {
			i = s.handleStartCommand(intent, flag, startId);
		} else {
			i = super.onStartCommand(intent, flag, startId);
		}
		return i;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("DLProxyService", "-----onUnbind");
		boolean isReturn = false;
		// Unbind only looks up; with no match the superclass result is returned.
		PluginService s = this.findService(intent);
		if (s != null) {
			isReturn = s.handleUnbind(intent);
		} else {
			isReturn = super.onUnbind(intent);
		}
		return isReturn;
	}
}
