package cn.garmevio.plugin;

/**
 * 插件配置类
 */
public class PluginConfig {

	/**
	 * 插件配置的名称
	 */
	public static String PLUGIN_CONFIG_NAME = "plugin_config";

}
