/*
 * Sorts ThemeData ascending by the combined order value from parseThemeList, which puts lower
 * types first. ThemeLoader.sortByOrder uses it to sort lists in place.
 */
package cn.garmevio.theme;

import cn.garmevio.model.ThemeData;

import java.util.Comparator;

/**
 * Ascending by order. Equal orders yield 0.
 */
class ThemeOrderComparator implements Comparator{
    final ThemeLoader loader;
    ThemeOrderComparator(ThemeLoader loader){
        this.loader = loader;
    }
    public int compareByOrder(ThemeData data1, ThemeData data2){
        // Plain comparisons instead of subtraction, so large order values cannot overflow.
        return data1.order > data2.order?1:(data1.order < data2.order?-1:0);
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByOrder((ThemeData) lhs, (ThemeData) rhs);
    }
}
