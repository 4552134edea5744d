/*
 * Callbacks that BorderScrollView fires on each scroll change: bottom edge, top edge or between.
 */
package cn.garmevio.ui;

/**
 * 在边框上的回调接口
 */
public interface OnBorderTouchListener {
    abstract void onTopBorder();

    abstract void onBottomBorder();

    abstract void onScrolling();
}
