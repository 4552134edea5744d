package cn.garmevio.dynamicload.internal;

/**
 * The plugin package that a ServiceHost is attached to.
 */
public class PluginInfo {
}
