package cn.garmevio.puzzle;

import android.graphics.Rect;

// ItemRectListener.java: Callback for notification when an item's rect changes.
public abstract interface ItemRectListener
{
    /**
     * Reports the on-screen rect of the item at index within the given template.
     */
    public abstract void onItemRect(int index, Template template, Rect rect);
}
