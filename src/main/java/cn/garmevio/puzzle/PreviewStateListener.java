/*
 * onPrepared comes from LoadDoneRunnable and onFinished from RenderDoneRunnable, both posted to
 * the main looper.
 */
package cn.garmevio.puzzle;

public abstract interface PreviewStateListener {
	public abstract void onPrepared();

	public abstract void onFinished();
}
