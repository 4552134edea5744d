/*
 * Callback for a boolean show or hide state change.
 */
package cn.garmevio.puzzle;

public interface OnToggleListener
{
	/**
	 * 回调方法
	 */
	public void onStateChanged(boolean show);
}
