/*
 * Callbacks through which the text edit panel pushes text, hint, scale and panel events.
 */
package cn.garmevio.effect;

/**
 * 文字编辑接口
 */
public interface TextEditorListener
{
	public void setText(String text);

	public void setHint(String hint);

	public void setTextAndLock(String name, boolean flag);

	public void setScale(float scale);

	public void onShow();

	public void onHide();

	public void onClose();
}
