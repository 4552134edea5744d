package cn.garmevio.dynamicload.internal;

import android.content.Context;
import android.content.Intent;

/**
 * An intent for a class of a plugin: its package and class name.
 */
public class DLIntent extends Intent {
	private String pluginPackage;
	private String pluginClass;

	public DLIntent(Context context, Class<?> clazz) {
		this(context.getPackageName(), clazz.getName());
	}

	public DLIntent(String pluginPackage, String pluginClass) {
		this.pluginPackage = pluginPackage;
		this.pluginClass = pluginClass;
	}

	public String getPluginClass() {
		return pluginClass;
	}
}
