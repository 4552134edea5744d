/*
 * Lets the editor's host react when the user sends or closes the share editor.
 */
package cn.garmevio.share;

public interface ShareEditCallback
{
	public void onSend();
	public void onCancel();
}
