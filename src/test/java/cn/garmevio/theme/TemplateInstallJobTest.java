package cn.garmevio.theme;

import static org.junit.Assert.*;

import android.content.Intent;

import cn.garmevio.Launcher;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.http.LocalServer;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.ThemeData;
import cn.garmevio.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplateInstallJobTest {
    @After
    public void normalMode() {
        AppConfig2.setDebugMode(false);
    }

    @Test
    public void debugReloadInstallsAZipFromTheSdCardOnce() throws Exception {
        Launcher.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        String style = "{\"coverThumb\":\"cover.png\",\"thumbs\":{\"2\":\"t2.png\",\"3\":\"t3.png\"}}";
        File zip = new File(FileUtils.getRootPath() + "CollageApp/test/PostCard/card777.zip");
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), LocalServer.zip("777.json", style, "cover.png", "c", "t2.png", "2", "t3.png", "3"));

        // What the about page's debug switch does.
        AppConfig2.setDebugMode(true);
        ThemeLoader.loadAllThemes(MainActivity.instance);

        List<ThemeData> cards = ThemeLoader.themeListMap.get(3);
        ThemeData added = cards.get(cards.size() - 1);
        String dir = FileUtils.getRootPath() + "CollageApp/appdata/Resource/PostCard/777/";
        assertEquals("777", added.fileTrackingId);
        assertEquals(dir, added.styleJsonPath);
        assertEquals("777.json", added.resArr.get("info"));
        assertEquals("2", added.resArr.get("minPicNum"));
        assertEquals("3", added.resArr.get("maxPicNum"));
        assertEquals(dir + "cover.img", added.thumb120);
        assertFalse(added.isAssert || added.needDown);
        assertTrue(new File(dir + "t3.img").exists());
        assertEquals("模板777添加成功！", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        assertEquals("t3.img", ThemeLoader.loadStyleBean(MainActivity.instance, added).thumbs.get("3"));

        int count = cards.size();
        new TemplateInstaller(MainActivity.instance).scanTemplates();
        assertEquals(count, cards.size());
    }
}
