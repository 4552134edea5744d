/*
 * Callback that CheckableImageItem's click handler calls with the item and its current checked
 * flag.
 */
package cn.garmevio.ui;

import android.view.View;

/**
 * CheckableImageItem点击接口
 */
public interface OnCheckChangeListener {
    abstract void onCheckChanged(View view, boolean checked);
}
