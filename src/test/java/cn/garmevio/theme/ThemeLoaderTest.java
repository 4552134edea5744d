package cn.garmevio.theme;

import static org.junit.Assert.*;

import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeLoaderTest {
    static final String CARD = "{\"file_tracking_id\":\"a1\",\"type\":2,\"restype\":\" 明信片 \",\"order\":15,\"thumb_80\":\"x/3_1.jpg\","
            + "\"res_arr\":[{\"info\":\"old.json\"},{\"info\":\"a1.json\",\"proportion\":\" Horizontal \",\"previewDic\":{\"previewLock\":\"s\"}}]}";
    static final String LIST = "[" + CARD + ",{\"file_tracking_id\":\"f1\",\"restype\":\"English\",\"thumb_80\":\"f.png\"},"
            + "{\"file_tracking_id\":\"bad\",\"order\":\"not a number\"},{\"file_tracking_id\":\"lost\"}]";

    @Test
    public void themeListFieldsRestypeOrderProportionAndPaths() {
        List<ThemeData> net = ThemeLoader.parseThemeList(LIST, false, true);
        assertEquals(2, net.size()); // parsing stops at the bad element
        ThemeData card = net.get(0), font = net.get(1);
        assertEquals(3, card.theme);
        assertEquals(20015, card.order);
        assertEquals(ScreenUtils.scale(224), card.bmpWeight);
        assertEquals("a1.json", card.resArr.get("info"));
        assertEquals("s", ((Map) card.resArr.get("previewDic")).get("previewLock"));
        assertEquals("x/3_1.img", card.thumb80);
        assertEquals(FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/", card.styleJsonPath);
        assertTrue(card.needDown);
        assertEquals(5, font.theme);
        assertEquals(FileUtils.getRootPath() + "PocoJane/appdata/Fonts/", font.styleJsonPath);

        ThemeData asset = (ThemeData) ThemeLoader.parseThemeList("[" + CARD + "]", true, true).get(0);
        assertEquals("x/3_1.jpg", asset.thumb80);
        assertEquals("Resource/PostCard/a1/", asset.styleJsonPath);
        assertEquals("Resource/PostCard/a1/x/3_1.jpg", asset.thumb120);
        assertFalse(asset.needDown);
        assertTrue(ThemeLoader.parseThemeList("not json", true, true).isEmpty());
    }

    @Test
    public void styleOfADownloadedTemplateUsesImgNamesUnderItsFolderAndFallsBackToAnyJson() throws Exception {
        String dir = FileUtils.getRootPath() + "Resource/t9/";
        new File(dir).mkdirs();
        Files.write(new File(dir + "style.json").toPath(), ("\ufeff{\"coverThumb\":\"c.png\",\"minPicNum\":\"2\",\"thumbs\":{\"1\":\"a.png\",\"2\":\"none\"},"
                + "\"bgcolor\":\"ffffff\",\"fgpic\":{\"1\":\"f.png\",\"2\":\"none\"},\"bgpic\":\"b.jpg\",\"textDic\":{\"1\":[{\"Font\":\"F\"}]},"
                + "\"watermark\":{\"watermarkPic\":\"w.png\",\"1\":\"oops\"},\"imageEffect\":\"e\"}").getBytes("UTF-8"));
        ThemeData theme = new ThemeData();
        theme.styleJsonPath = dir;
        theme.resArr = new java.util.HashMap();
        theme.resArr.put("info", "missing.json");

        StyleBean bean = ThemeLoader.loadStyleBean(RuntimeEnvironment.getApplication(), theme);
        assertSame(theme, bean.themeData);
        assertEquals("c.img", bean.coverThumb);
        assertEquals("a.img", bean.thumbs.get("1"));
        assertEquals("none", bean.thumbs.get("2"));
        assertEquals(dir + "f.img", bean.fgPics.get("1"));
        assertEquals("none", bean.fgPics.get("2"));
        assertEquals(dir + "b.img", bean.bgPic);
        assertEquals("F", ((Map) ((List) bean.textDic.get("1")).get(0)).get("Font"));
        assertNull(bean.imageEffect); // the bad watermark entry ends parsing

        theme.resArr.put("info", "nothing.json");
        theme.styleJsonPath = FileUtils.getRootPath() + "empty/";
        assertNull(ThemeLoader.loadStyleBean(RuntimeEnvironment.getApplication(), theme));
    }

    @Test
    public void styleOfABuiltInTemplateIsReadFromAssetsWithPlainNames() {
        ThemeData asset = (ThemeData) ThemeLoader.parseThemeList("[{\"file_tracking_id\":\"121\",\"restype\":\"简约\",\"res_arr\":[{\"info\":\"121.json\"}]}]", true, true).get(0);
        StyleBean bean = ThemeLoader.loadStyleBean(RuntimeEnvironment.getApplication(), asset);
        assertEquals("cover.png", bean.coverThumb);
        assertEquals("thumb1.png", bean.thumbs.get("1"));
        assertEquals("none", bean.fgPics.get("1"));
    }

    static ThemeData theme(String id) {
        ThemeData t = new ThemeData();
        t.fileTrackingId = id;
        return t;
    }

    @Test
    public void historyKeepsOneEntryPerTemplateNewestFirstAtMostTwenty() {
        ThemeLoader.extraList = new ArrayList();
        for (int i = 0; i < 25; i++) HistoryThemeUtils.addHistory2(theme("" + i));
        HistoryThemeUtils.addHistory2(theme("21")); // the same template as another object, e.g. after a catalog refresh
        ThemeData needsDownload = theme("x");
        needsDownload.needDown = true;
        HistoryThemeUtils.addHistory2(needsDownload);

        assertEquals(20, ThemeLoader.extraList.size());
        String saved = FileUtils.readFile(FileUtils.getRootPath() + "PocoJane/appdata/Bundle/HistoryData.json");
        assertEquals("[21, 24, 23, 22, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5]", saved);
        assertEquals(List.of("21", " 24", " 23"), HistoryThemeUtils.loadHistoryIds().subList(0, 3));

        assertTrue(HistoryThemeUtils.deleteHistory2((ThemeData) ThemeLoader.extraList.get(1)));
        assertEquals("[21, 23, 22, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5]", // still newest first
                FileUtils.readFile(FileUtils.getRootPath() + "PocoJane/appdata/Bundle/HistoryData.json"));
        assertTrue(HistoryThemeUtils.cleanAllHistory2());
        assertEquals("[]", FileUtils.readFile(FileUtils.getRootPath() + "PocoJane/appdata/Bundle/HistoryData.json"));
    }
}
