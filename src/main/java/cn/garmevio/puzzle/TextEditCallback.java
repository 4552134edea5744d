/*
 * Events the text panel raises while a template text item is edited: text, font, size and colour
 * changes, plus confirm, cancel and close.
 */
package cn.garmevio.puzzle;

public interface TextEditCallback
{

	public abstract void onCancel();

	public abstract void onClose();

	public abstract void onColorSet(String s);

	public abstract void onConfirm();

	public abstract void onFontSelected(String s, boolean flag);

	public abstract void onScaleChanged(float f);

	public abstract void onTextChanged(String s);
}
