/*
 * Callback receiving an item index, its template and a rectangle.
 */
package cn.garmevio.puzzle;

import android.graphics.Rect;

public abstract interface ItemRectListener2 {
	public abstract void onItemRect(int paramInt, Template paramTemplate, Rect paramRect);
}
