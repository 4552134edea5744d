package cn.garmevio.download;

import static cn.garmevio.http.LocalServer.waitFor;
import static org.junit.Assert.*;

import cn.garmevio.http.LocalServer;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontDownloaderTest {
    final List<String> events = new ArrayList<>();

    DownloadCallback callback() {
        return new DownloadCallback() {
            public void onStart() { events.add("start"); }
            public void onProgress(int percent) { }
            public void onFail() { events.add("fail"); }
            public void onSuccess() { events.add("success"); }
        };
    }

    static ThemeData font(String id, String url) {
        return (ThemeData) ThemeLoader.parseThemeList("[{\"file_tracking_id\":\"" + id + "\",\"restype\":\"English\",\"res_arr\":[{\"info\":\"" + url + "\"}]}]", false, false).get(0);
    }

    @Test
    public void fontIsSavedInFontsAndListedAsDownloadedOnTheNextLoad() throws Exception {
        LocalServer server = new LocalServer();
        String fonts = FileUtils.getRootPath() + "PocoJane/appdata/Fonts/";
        new File(fonts).mkdirs();
        ThemeData font = font("f7", server.put("/f/Round.ttf", new byte[30000]));
        ThemeData.writeThemeDatasToFile(List.of(font, font("f8", "http://127.0.0.1:1/x.ttf")), fonts + "new_font_json.obj");

        font.fontsResDownloader = new FontDownloader(font, callback());
        assertTrue(waitFor(() -> events.contains("success")));
        assertEquals(30000, new File(fonts + "Round.ttf").length());
        assertFalse(new File(fonts + "Round.ttftmp").exists());
        assertEquals(fonts + "Round.ttf", font.resArr.get("info"));
        assertFalse(font.needDown);
        assertNull(font.fontsResDownloader);

        ThemeData missing = font("f9", server.put("/f/Gone.ttf", new byte[1]).replace("Gone", "Lost"));
        events.clear();
        new FontDownloader(missing, callback());
        assertTrue(waitFor(() -> events.contains("fail")));
        assertTrue(missing.needDown);

        ThemeDataLoader.loadFontThemes();
        assertEquals(2, ThemeLoader.pendingList.size());
        ThemeData listed = (ThemeData) ThemeLoader.pendingList.get(0);
        assertEquals("f7", listed.fileTrackingId);
        assertFalse(listed.needDown);
        assertTrue(((ThemeData) ThemeLoader.pendingList.get(1)).needDown);
        server.stop();
    }
}
