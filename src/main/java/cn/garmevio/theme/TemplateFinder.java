package cn.garmevio.theme;

import cn.garmevio.model.ThemeData;

import java.util.List;

// 模板查找器
// 作用：能根据模板跟踪编号查找到相应的模板信息
public class TemplateFinder {
    /*
     * 查找模板，根据模板跟踪编号
     */
    public static ThemeData findTheme(String trackingId) {
        if (trackingId != null) {
            trackingId = trackingId.trim();
            for (int i = 0; i < 4; ++i) {
                List<ThemeData> list = ThemeLoader.themeListMap.get(i);
                if (list != null) {
                    for (int j = 0; j < list.size(); ++j) {
                        ThemeData data = list.get(j);
                        if (data != null && !data.needDown
                                && trackingId.equals(data.fileTrackingId.trim())) {
                            return data;
                        }
                    }
                }
            }
        }
        return null;
    }
}
