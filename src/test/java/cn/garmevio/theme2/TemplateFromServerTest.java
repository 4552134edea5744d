package cn.garmevio.theme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.garmevio.Launcher;
import cn.garmevio.download.ThemeDataLoader;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.server.AppServer;
import cn.garmevio.server.ServerJob;
import cn.garmevio.share.PreviewView;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.utils.FileUtils;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Template chooser through the server: a template of its catalog downloaded and used, or locked. */
@RunWith(RobolectricTestRunner.class)
public class TemplateFromServerTest {
    @Before
    public void server() throws Exception {
        AppServer.start();
    }

    @After
    public void noServer() throws Exception {
        ServerJob.end();
    }

    /** The first start with the catalog fetched, the chooser opened from home, and the server's template 601 in it. */
    static ThemeThumbView catalogTemplate() throws Exception {
        ServerJob.start();
        ServerJob.waitFor(() -> ServerJob.appData("Resource/NewStyle/downed_model_preview.obj").exists());
        TemplateChooseView chooser = TemplateChooseJobTest.tapMore();
        chooser.shape916Btn.performClick();
        ThemeThumbView thumb = null;
        for (ThemeThumbView t : TemplateChooseJobTest.shown(chooser)) {
            thumb = t.theme.fileTrackingId.equals("601") ? t : thumb;
        }
        return thumb;
    }

    @Test
    public void catalogTemplateIsDownloadedFromTheChooserAndOpensThePhotoChooserWithIt() throws Exception {
        ThemeThumbView thumb = catalogTemplate();
        MainActivity activity = MainActivity.instance;
        assertEquals(List.of("121", "122", "601"), ids(ThemeLoader.themeListMap.get(0)));
        assertTrue(thumb.theme.needDown);
        thumb.performClick();
        ServerJob.waitFor(() -> !thumb.theme.needDown);
        assertTrue(ServerJob.appData("Resource/PuzzleWall/601/601.json").exists());
        Launcher.runLooper(1500);
        thumb.performClick();
        Launcher.runLooper(1500);
        assertEquals(5, activity.getCurrentPage());
        StyleBean style = (StyleBean) activity.getPageParams(5)[4];
        assertEquals("601", style.themeData.fileTrackingId);
        assertEquals("f4e9d8", style.bgColor);
        assertFalse(style.themeData.needDown);
        assertEquals("[601]", FileUtils.readFile(FileUtils.getRootPath() + "PocoJane/appdata/Bundle/HistoryData.json"));
        ThemeData next = (ThemeData) ThemeDataLoader.loadDownloadedThemes().get(0); // as the next start reads it
        assertEquals("601", next.fileTrackingId);
        assertFalse(next.needDown);
        ThemeLoader.loadAllThemes(activity);
        assertEquals(List.of("601"), ids(ThemeLoader.extraList));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aLockedTemplatesDownloadButtonOpensTheShareToUnlockPreview() throws Exception {
        ThemeThumbView thumb = catalogTemplate();
        // what the server sends for a template that a share unlocks
        ((Map<String, String>) thumb.theme.resArr.get("previewDic")).put("previewLock", "share");
        thumb.guideImage.performClick();
        assertEquals(1, TemplateChooseJobTest.find(MainActivity.instance.getWindow().getDecorView(), PreviewView.class).size());
        assertTrue(thumb.theme.needDown);
    }

    static List<String> ids(List<?> list) {
        List<String> ids = new java.util.ArrayList<>();
        for (Object t : list) ids.add(((ThemeData) t).fileTrackingId);
        return ids;
    }
}
