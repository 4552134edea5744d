/*
 * Marker interface with no methods, implemented by LoaderThread.
 */
package cn.garmevio.imageloader;

public interface Loadable
{
}
