/*
 * A WebView that reports whether its content can scroll further up or down, based on the vertical
 * scroll offset and range.
 */
package cn.garmevio.ui.verticalviewpager;

import android.webkit.WebView;

public class ScrollableWebView
		extends WebView

{
	// direction < 0 判断能否向上滚动，否则判断能否向下滚动
	public boolean canScroll(int direction)
	{
		boolean canMove = true;
		boolean result = false;
		int offset = computeVerticalScrollOffset();
		int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
		// Content no taller than the view (range 0) reports false in both directions. With range
		// 500 at offset 499, scrolling down is refused because the limit is range - 1.
		if (range != 0)
		{
			if (direction < 0)
			{
				if (offset <= 0) {
					canMove = false;
				}
			}
			else if (offset >= range - 1)
			{
				canMove = false;
			}
			result = canMove;
		}
		return result;
	}

	protected ScrollableWebView()
	{
		super(null);
	}
}
