/*
 * Empty callback type accepted by ThemeDataLoader.downloadAllThemes.
 */
package cn.garmevio.download;

public interface ResultCallback {
}
