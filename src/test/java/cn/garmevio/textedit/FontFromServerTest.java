package cn.garmevio.textedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ListView;

import cn.garmevio.Launcher;
import cn.garmevio.download.DownloadCallback;
import cn.garmevio.download.FontDownloader;
import cn.garmevio.download.ThemeDataLoader;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.ThemeData;
import cn.garmevio.server.AppServer;
import cn.garmevio.server.ServerJob;
import cn.garmevio.theme.ThemeLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The text page's font list through the server: a font of its catalog downloaded, and one the server lacks. */
@RunWith(RobolectricTestRunner.class)
public class FontFromServerTest {
    @Before
    public void server() throws Exception {
        AppServer.start();
    }

    @After
    public void noServer() throws Exception {
        ServerJob.end();
    }

    @Test
    public void catalogFontIsListedOnTheTextPageAndDownloadedWhenConfirmed() throws Exception {
        MainActivity activity = ServerJob.startAgain();
        File picture = ServerJob.appData("saved.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // what the save page's "add text" button calls
        activity.showPhotoPage(picture.getPath(), 0.8f, null);
        Launcher.runLooper(2000);
        TextEditPanel panel = ((PuzzleTextView) activity.getRootPage()).inputView;
        int position = 0;
        while (panel.fontItems.get(position).getStyle() == null) {
            position++;
        }
        ThemeData font = panel.fontItems.get(position).getStyle();
        Field field = TextEditPanel.class.getDeclaredField("fontListView");
        field.setAccessible(true);
        ListView list = (ListView) field.get(panel);
        list.setSelection(position);
        Launcher.runLooper(500);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        Launcher.runLooper(500);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ServerJob.waitFor(() -> !font.needDown);
        assertArrayEquals(ServerJob.content("fonts/English/DejaVuSansMonoOblique.ttf"),
                Files.readAllBytes(ServerJob.appData("Fonts/DejaVuSansMonoOblique.ttf").toPath()));
        ThemeDataLoader.loadFontThemes(); // as the next start does: listed as downloaded
        assertEquals(font.fileTrackingId, ((ThemeData) ThemeLoader.pendingList.get(0)).fileTrackingId);
        assertFalse(((ThemeData) ThemeLoader.pendingList.get(0)).needDown);
    }

    @Test
    public void aFontTheServerLacksFailsToDownloadAndStaysToDownload() throws Exception {
        List<String> events = new ArrayList<>();
        ThemeData font = (ThemeData) ThemeLoader.parseThemeList("[{\"file_tracking_id\":\"f9\",\"restype\":\"English\","
                + "\"res_arr\":[{\"info\":\"http://res.example/content/fonts/English/Lost.ttf\"}]}]", false, false).get(0);
        new FontDownloader(font, new DownloadCallback() {
            public void onStart() { }
            public void onProgress(int percent) { }
            public void onFail() { events.add("fail"); }
            public void onSuccess() { events.add("success"); }
        });
        ServerJob.waitFor(() -> !events.isEmpty());
        assertEquals(List.of("fail"), events);
        assertTrue(font.needDown);
    }
}
