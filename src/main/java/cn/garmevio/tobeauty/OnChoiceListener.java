/*
 * Callback for the main button; it receives the page's install-mode flag.
 */
package cn.garmevio.tobeauty;

public interface OnChoiceListener
{
	public void onChoice(boolean isInstall);
}
