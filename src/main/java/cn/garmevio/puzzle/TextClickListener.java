/*
 * Receives an index, template and rectangle; registered through
 * ImagePreviewLayout.setItemSelectCallback.
 */
package cn.garmevio.puzzle;

import android.graphics.Rect;

public abstract interface TextClickListener {
	public abstract void onTextClick(int paramInt, Template paramTemplate, Rect paramRect);
}
