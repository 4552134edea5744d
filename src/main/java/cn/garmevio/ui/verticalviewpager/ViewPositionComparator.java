/*
 * Orders pager children by their VerticalLayoutParams, splitting decor from non-decor views and
 * then sorting by childIndex within each group. Children with layout params of any other type fail
 * with ClassCastException.
 */
package cn.garmevio.ui.verticalviewpager;

import android.view.View;

import java.util.Comparator;

class ViewPositionComparator
		implements Comparator
{
	public int compare(View first, View second)
	{
		VerticalLayoutParams firstParams = (VerticalLayoutParams)first.getLayoutParams();
		VerticalLayoutParams secondParams = (VerticalLayoutParams)second.getLayoutParams();
		// 装饰View排在普通页面之后
		if (firstParams.isDecor != secondParams.isDecor) {
			return firstParams.isDecor ? 1 : -1;
		}
		// Subtraction gives ascending childIndex order; for example, indices 2 and 5 give -3.
		return firstParams.childIndex - secondParams.childIndex;
	}

	@Override
	public int compare(Object first, Object second)
	{
		return compare((View)first, (View)second);
	}
}
