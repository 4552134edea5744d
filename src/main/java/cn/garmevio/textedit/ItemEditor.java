package cn.garmevio.textedit;

/**
 * Receives edits to a text item's text, scale, title, hint and visibility, plus cancel, commit and
 * reset.
 */
public interface ItemEditor {
	void onTextChanged(String text);
    void onScaleChanged(float scale);
    void onTitleChanged(String title);
    void onHintChanged(String text);
    void onVisibleChanged(boolean v);
    void onCancel();
    void onCommit();
    void onReset();
}
