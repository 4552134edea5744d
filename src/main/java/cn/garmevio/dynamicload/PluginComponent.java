package cn.garmevio.dynamicload;

/**
 * A component of a plugin, as a ServiceHost is attached to it.
 */
public interface PluginComponent {
}
