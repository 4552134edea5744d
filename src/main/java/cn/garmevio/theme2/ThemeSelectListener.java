/*
 * Callbacks a thumbnail uses to report show, grouped-show and action requests for a theme.
 */
package cn.garmevio.theme2;

import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;

public interface ThemeSelectListener {
    void onThemeShow(ThemeData themeData);

    void onThemeShowInGroup(ThemeData alt, StyleBean styleBean);

    void onThemeAction(ThemeData themeData);
}
