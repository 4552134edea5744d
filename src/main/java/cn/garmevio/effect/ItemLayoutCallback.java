/*
 * Callback contract in which onReset signals a reset and onItemLocated reports an item's index,
 * template and rectangle.
 */
package cn.garmevio.effect;

import android.graphics.Rect;

public interface ItemLayoutCallback {
    void onReset();

    void onItemLocated(int index, ItemData template, Rect rect);
}
