/*
 * Layout parameters for children of the vertical pager, holding gravity, a decor flag, and index,
 * position, offset and measure fields kept by the pager.
 */
package cn.garmevio.ui.verticalviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class VerticalLayoutParams
		extends ViewGroup.LayoutParams
{
	public int gravity;
	public boolean isDecor;
	int childIndex;
	int position;
	float offset = 0.0F;
	boolean needsMeasure;
	float widthFactor = 0.0F;

	public VerticalLayoutParams()
	{
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT, used for both width and height.
		super(-1, -1);
	}

	public VerticalLayoutParams(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, VerticalViewPager.LAYOUT_ATTRS);
		// Gravity is read from the first LAYOUT_ATTRS entry and defaults to 48, which is
		// Gravity.TOP.
		this.gravity = typedArray.getInteger(0, 48);
		typedArray.recycle();
	}
}
