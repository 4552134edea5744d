/*
 * Orders ItemInfo records by ascending position. The Object overload casts and delegates, so
 * elements of any other type fail with ClassCastException.
 */
package cn.garmevio.ui.verticalviewpager;

import java.util.Comparator;

class ItemInfoComparator
		implements Comparator
{
	public int compare(ItemInfo first, ItemInfo second)
	{
		return first.position - second.position;
	}

	@Override
	public int compare(Object first, Object second)
	{
		return compare((ItemInfo)first, (ItemInfo)second);
	}
}
