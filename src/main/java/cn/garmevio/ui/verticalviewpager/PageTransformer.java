/*
 * Callback that applies a custom transform to a page view, given its position.
 */
package cn.garmevio.ui.verticalviewpager;

import android.view.View;

public abstract interface PageTransformer
{
	public abstract void transformPage(View page, float position);
}
