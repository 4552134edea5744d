/*
 * Receives whether the banner image was shown (true) or could not be loaded (false).
 */
package cn.garmevio.home.ui;

public interface BannerCallback {
	void onLoadFinished(boolean loaded);
}
