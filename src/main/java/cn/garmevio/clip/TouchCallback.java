/*
 * Hooks that ZoomView calls when a pan or pinch starts and ends.
 */
package cn.garmevio.clip;

public interface TouchCallback {
	void onTouchStart();

	void onTouchEnd();
}
