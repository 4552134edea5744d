/*
 * Orders EffectInfo items by their order field, highest first: orders 1, 5, 3 sort as 5, 3, 1, and
 * equal orders compare as 0.
 */
package cn.garmevio.applist;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {
	ItemOrderComparator(MaterialListLayout outer) {
		super();
		this.owner = outer;
	}

	final MaterialListLayout owner;

	public int compareItems(EffectInfo const1, EffectInfo const2) {
		int result = 0;

		if (const1.order < const2.order) {
			result = 1;
		} else if (const1.order > const2.order) {
			result = -1;
		} 

		return result;
	}

	@Override
	public int compare(Object item1, Object item2) {
		// Both arguments are cast, so any other type throws ClassCastException.
		EffectInfo part1 = (EffectInfo) item1;
		EffectInfo part2 = (EffectInfo) item2;
		return compareItems(part1, part2);
	}
}
