/*
 * Callback to which BorderScrollView forwards the raw new and old scroll offsets.
 */
package cn.garmevio.ui;

public interface OnScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
