package cn.garmevio.theme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.garmevio.Launcher;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.server.AppServer;
import cn.garmevio.server.ServerJob;
import cn.garmevio.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Template chooser through the server: a template of its catalog downloaded and used. */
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

    @Test
    public void catalogTemplateIsDownloadedFromTheChooserAndOpensThePhotoChooserWithIt() throws Exception {
        MainActivity activity = ServerJob.start();
        ServerJob.waitFor(() -> ServerJob.appData("Resource/NewStyle/downed_model_preview.obj").exists());
        TemplateChooseView chooser = TemplateChooseJobTest.tapMore();
        chooser.shape916Btn.performClick();
        ThemeThumbView thumb = null;
        for (ThemeThumbView t : TemplateChooseJobTest.shown(chooser)) {
            thumb = t.theme.fileTrackingId.equals("601") ? t : thumb;
        }
        assertTrue(thumb.theme.needDown);
        thumb.performClick();
        ThemeThumbView shown = thumb;
        ServerJob.waitFor(() -> !shown.theme.needDown);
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
    }
}
