/*
 * Callbacks through which the text panel reports taps, mode changes and edited items.
 */
package cn.garmevio.textedit;

public interface EditCallback {
    void onClick();
    void onModeChanged(int mode);
    void onDataChanged(TextItem2 item);
}
