/*
 * Click callback that receives an item's index, its ItemData and a Rect.
 */
package cn.garmevio.effect;

import android.graphics.Rect;

public interface ItemClickListener2 {
    void onItemClick(int index, ItemData data, Rect rect);
}
