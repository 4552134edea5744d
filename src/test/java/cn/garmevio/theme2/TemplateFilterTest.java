package cn.garmevio.theme2;

import static org.junit.Assert.*;

import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class TemplateFilterTest {
    static ThemeData theme(String id, String min, String max, int weight) {
        ThemeData t = new ThemeData();
        t.fileTrackingId = id;
        t.needDown = true;
        t.bmpWeight = weight;
        t.resArr = new HashMap();
        if (min != null) t.resArr.put("minPicNum", min);
        t.resArr.put("maxPicNum", max);
        return t;
    }

    @Test
    public void editorPicturesPickTemplatesByRangeAndRowsPairEqualHeights() {
        List<ThemeData> all = List.of(theme("a", "1", "3", 10), theme("b", "3", "3", 10), theme("c", null, "9", 10),
                theme("d", " ", "9", 10), theme("e", "4", "9", 10), theme("f", "2", "5", 20), theme("g", "1", "3", 10), theme("h", " 2", "3\n", 10));
        List<String> rows = new ArrayList<>();
        for (Object row : TemplateChooseView.buildRowsFromTemplates(TemplateChooseView.filterByPicNum(all, 3))) {
            StringBuilder ids = new StringBuilder();
            for (Object entry : ((ItemInfo) row).items) ids.append(((StyleBean) ((CacheEntry) entry).value).themeData.fileTrackingId);
            rows.add(ids.toString());
        }
        assertEquals(List.of("ab", "f", "gh"), rows);
        assertEquals(3, TemplateChooseView.buildRows(all.subList(0, 5)).size());
    }
}
