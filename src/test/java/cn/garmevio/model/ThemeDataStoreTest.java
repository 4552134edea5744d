package cn.garmevio.model;

import static org.junit.Assert.*;

import cn.garmevio.draft.SectionInfo;
import cn.garmevio.utils.FileUtils;

import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeDataStoreTest {
    static ThemeData theme(String id, Object... keysAndValues) {
        ThemeData t = new ThemeData();
        t.fileTrackingId = id;
        if (keysAndValues.length > 0) {
            t.resArr = new HashMap();
            for (int i = 0; i < keysAndValues.length; i += 2) t.resArr.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return t;
    }

    @Test
    public void themesAppendedOneAtATimeReadBackWhole() {
        String file = FileUtils.getRootPath() + "downed.obj";
        ThemeData first = theme("1");
        first.downloadTask = new SectionInfo();
        ThemeData.writeThemeDataToFile(first, file);
        HashMap preview = new HashMap();
        preview.put("previewLock", "share");
        ThemeData second = theme("2", "info", "2.json", "previewDic", preview);
        second.thumb80 = "2.img";
        second.thumb120 = second.thumb80;
        ThemeData.writeThemeDatasToFile(List.of(second, theme("3")), file);
        ThemeData.writeThemeDataToFile(theme("4", "info", "4.json"), file);

        List<ThemeData> back = ThemeData.readThemeDatasFromFile(file);
        assertEquals(4, back.size());
        assertNull(back.get(0).downloadTask);
        assertEquals("share", ((HashMap) back.get(1).resArr.get("previewDic")).get("previewLock"));
        assertEquals("2.img", back.get(1).thumb120);
        assertEquals("3", back.get(2).fileTrackingId);
        assertEquals("4.json", back.get(3).resArr.get("info"));
    }

    @Test
    public void foreignClassesAndCutFilesReadAsNothing() throws Exception {
        String foreign = FileUtils.getRootPath() + "foreign.obj";
        ThemeData.writeThemeDataToFile(theme("1", "file", new java.io.File("/x")), foreign);
        assertNull(ThemeData.readThemeDatasFromFile(foreign));

        String cut = FileUtils.getRootPath() + "cut.obj";
        ThemeData.writeThemeDatasToFile(List.of(theme("1"), theme("2", "info", "i")), cut);
        try (RandomAccessFile f = new RandomAccessFile(cut, "rw")) {
            f.setLength(f.length() - 10);
        }
        assertNull(ThemeData.readThemeDatasFromFile(cut));
        assertNull(ThemeData.readThemeDatasFromFile(FileUtils.getRootPath() + "none.obj"));
    }
}
