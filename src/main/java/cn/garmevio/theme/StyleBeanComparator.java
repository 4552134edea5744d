/*
 * Orders StyleBeans by their attached ThemeData, using the same three-key ranking as
 * ThemeDataComparator, so that style lists can be sorted with Collections.sort or similar. Every
 * bean compared must have a non-null themeData.
 */
package cn.garmevio.theme;

import cn.garmevio.model.StyleBean;

import java.util.Comparator;

/**
 * Sorts style beans by their ThemeData: bmpWeight descending, then theme ascending, then order
 * ascending. Equal on all three yields 0.
 */
public class StyleBeanComparator implements Comparator {
    final ThemeLoader loader;
    public StyleBeanComparator(ThemeLoader loader){
        this.loader = loader;
    }
    //倒序

    public int compareStyleBeans(StyleBean tempStyleBean1, StyleBean tempStyleBean2) {
        // This early tie check is needed because the expression below returns -1 when all three
        // keys are equal, which would make a tie compare as less in both directions and break the
        // Comparator contract.
        if (tempStyleBean1.themeData.bmpWeight == tempStyleBean2.themeData.bmpWeight && tempStyleBean1.themeData.theme == tempStyleBean2.themeData.theme && tempStyleBean1.themeData.order == tempStyleBean2.themeData.order) {
            return 0;
        }
        // Example: weights 592 and 333 give -1, because the first weight is larger and the two
        // differ. With equal weights and themes 1 and 2, the result is -1, because the theme is
        // smaller and the themes differ. Otherwise the result falls through to 1.
        return (tempStyleBean1.themeData.bmpWeight >= tempStyleBean2.themeData.bmpWeight && (tempStyleBean1.themeData.bmpWeight != tempStyleBean2.themeData.bmpWeight || (tempStyleBean1.themeData.theme <= tempStyleBean2.themeData.theme && (tempStyleBean1.themeData.theme != tempStyleBean2.themeData.theme || (tempStyleBean1.themeData.order <= tempStyleBean2.themeData.order)))))? -1 : 1;
    }


    @Override
    public int compare(Object o1, Object o2) {
        // Passing anything that is not a StyleBean throws ClassCastException here.
        StyleBean tempStyleBean1 = (StyleBean) o1;
        StyleBean tempStyleBean2 = (StyleBean) o2;
        return compareStyleBeans(tempStyleBean1, tempStyleBean2);
    }
}
