package cn.garmevio.dynamicload.internal;

import android.app.Service;
import android.content.Intent;

/**
 * Prepares a proxy service for the plugin that an intent names. The plugin is this app itself, so
 * its class loader is the app's own.
 */
public class ProxyImpl {
	private final Service service;
	private ClassLoader pluginClassLoader;

	public ProxyImpl(Service service) {
		this.service = service;
	}

	public void init(Intent intent) {
		pluginClassLoader = service.getApplicationContext().getClassLoader();
		if (intent != null) {
			intent.setExtrasClassLoader(pluginClassLoader);
		}
	}

	public ClassLoader getPluginClassLoader() {
		return pluginClassLoader;
	}
}
