/*
 * Callback for a chosen template plus a separate completion signal.
 */
package cn.garmevio.puzzle;

public abstract interface TemplateListener {
	public abstract void onTemplateSelected(Template paramTemplate);

	public abstract void onDone();
}
