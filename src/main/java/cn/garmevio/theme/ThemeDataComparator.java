/*
 * Gives a total ordering of ThemeData records, so that a larger bmpWeight (a taller layout
 * proportion, from ThemeLoader) comes first. Ties are then broken by theme number and by the
 * combined order value.
 */
package cn.garmevio.theme;

import cn.garmevio.model.ThemeData;

import java.util.Comparator;

/**
 * Ordering on ThemeData: bmpWeight descending, then theme ascending, then order ascending. Equal
 * on all three yields 0.
 */
class ThemeDataComparator implements Comparator {
    final ThemeLoader loader;

    ThemeDataComparator(ThemeLoader loader) {
        this.loader = loader;
    }
    //倒序
    public int compareThemeData(ThemeData tempThemeData1, ThemeData tempThemeData2) {
        // Without this check, a full tie would fall through to -1 for both argument orders and
        // break the symmetry sort algorithms rely on.
        if (tempThemeData1.bmpWeight == tempThemeData2.bmpWeight && tempThemeData1.theme == tempThemeData2.theme && tempThemeData1.order == tempThemeData2.order) {
            return 0;
        }
        // Example: bmpWeight 100 against 100, theme 0 against 0, order 20003 against 20001. The
        // first order is not less than or equal to the second, so the result is 1.
        return (tempThemeData1.bmpWeight >= tempThemeData2.bmpWeight && (tempThemeData1.bmpWeight != tempThemeData2.bmpWeight || (tempThemeData1.theme <= tempThemeData2.theme && (tempThemeData1.theme != tempThemeData2.theme || (tempThemeData1.order <= tempThemeData2.order)))))? -1 : 1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        ThemeData tempThemeData1 = (ThemeData) o1;
        ThemeData tempThemeData2 = (ThemeData) o2;
        return compareThemeData(tempThemeData1, tempThemeData2);
    }
}
