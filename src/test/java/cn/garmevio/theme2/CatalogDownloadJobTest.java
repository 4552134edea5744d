package cn.garmevio.theme2;

import static cn.garmevio.http.LocalServer.waitFor;
import static org.junit.Assert.*;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.download.ThemeDataLoader;
import cn.garmevio.http.LocalServer;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.ThemeData;
import cn.garmevio.share.PreviewView;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.utils.FileUtils;

import android.view.View;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogDownloadJobTest {
    static String theme(String id, int order, LocalServer server, String extra) throws Exception {
        return "{\"id\":" + id + ",\"file_tracking_id\":\"" + id + "\",\"type\":0,\"restype\":\"简约\",\"order\":" + order
                + ",\"thumb_80\":\"" + server.put("/t/" + id + ".jpg", "jpg") + "\",\"res_arr\":[{\"info\":\""
                + server.put("/t/" + id + ".zip", LocalServer.zip(id + ".json", "{\"thumbs\":{\"1\":\"thumb1.png\"}}", "thumb1.png", "png"))
                + "\",\"proportion\":\"vertical\",\"minPicNum\":\"1\",\"maxPicNum\":\"2\"" + extra + "}]}";
    }

    @Test
    public void downloadedListJoinsBuiltInsAndTemplateDownloadsFromChooser() throws Exception {
        LocalServer server = new LocalServer();
        String lock = ",\"previewDic\":{\"previewImage\":\"" + server.put("/t/504p.jpg", "jpg") + "\",\"previewLock\":\"share\"}";
        String json = "[" + theme("503", -2, server, "") + "," + theme("504", -1, server, lock) + "]";
        String newStyle = FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/";
        new File(newStyle).mkdirs();
        AppConfig2.save(RuntimeEnvironment.getApplication()); // not a first start, which would wipe appdata
        // What NetThemeTask stores once the list is fetched, then the previews the download service fetches.
        ThemeData.writeThemeDatasToFile(ThemeLoader.parseThemeList(json, false, false), newStyle + "new_model_json.obj");
        ThemeDataLoader.download(RuntimeEnvironment.getApplication(), false, null);

        TemplateChooseView chooser = TemplateChooseJobTest.openChooser();
        assertEquals(List.of("121", "122", "503", "504"), ids(ThemeLoader.themeListMap.get(0)));
        List<ThemeThumbView> shown = TemplateChooseJobTest.shown(chooser);
        ThemeThumbView t503 = shown.get(0), t504 = shown.get(1);
        assertEquals(View.VISIBLE, t503.guideImage.getVisibility());

        t503.guideImage.performClick();
        assertTrue(waitFor(() -> !t503.theme.needDown && t503.theme.styleResDownloader == null));
        String dir = FileUtils.getRootPath() + "PocoJane/appdata/Resource/PuzzleWall/503/";
        assertTrue(new File(dir + "503.json").exists());
        assertTrue(new File(dir + "thumb1.img").exists());
        assertFalse(new File(dir + "503.zip").exists());
        assertEquals(View.INVISIBLE, t503.guideImage.getVisibility());
        ThemeData next = (ThemeData) ThemeDataLoader.loadDownloadedThemes().get(0);
        assertEquals("503", next.fileTrackingId);
        assertFalse(next.needDown);

        t504.guideImage.performClick();
        assertEquals(1, TemplateChooseJobTest.find(MainActivity.instance.getWindow().getDecorView(), PreviewView.class).size());
        MainActivity.instance.onBackPressed();
        t503.performClick();
        waitFor(() -> MainActivity.instance.getCurrentPage() == 5);
        assertEquals("[503]", FileUtils.readFile(FileUtils.getRootPath() + "PocoJane/appdata/Bundle/HistoryData.json"));
        ThemeLoader.loadAllThemes(MainActivity.instance); // as the next start does
        assertEquals(List.of("503"), ids(ThemeLoader.extraList));
        server.stop();
    }

    static List<String> ids(List<ThemeData> list) {
        List<String> ids = new java.util.ArrayList<>();
        for (ThemeData t : list) ids.add(t.fileTrackingId);
        return ids;
    }
}
