package cn.garmevio.dynamicload.internal;

import cn.garmevio.dynamicload.PluginComponent;

/**
 * A service that hosts plugin components.
 */
public interface ServiceHost {
	void attach(PluginComponent pluginComponent, PluginInfo pluginInfo);
}
