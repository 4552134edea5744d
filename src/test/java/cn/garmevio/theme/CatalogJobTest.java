package cn.garmevio.theme;

import static org.junit.Assert.*;

import android.content.Intent;

import cn.garmevio.Launcher;
import cn.garmevio.business.PageImageData;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.ThemeData;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogJobTest {
    @Test
    public void startLoadsTheBuiltInCatalogThatTheHomePageItemsOpen() throws Exception {
        Launcher.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        MainActivity.instance.showTemplateIntro();
        Launcher.runLooper(500);
        for (int kind = 0; kind < 4; kind++) {
            assertEquals(2, ThemeLoader.themeListMap.get(kind).size());
        }
        assertTrue(ThemeLoader.themeListMap.get(4).isEmpty());

        Object home = MainActivity.instance.getRootPage();
        java.lang.reflect.Field items = home.getClass().getDeclaredField("items");
        items.setAccessible(true);
        Map<?, ?> shown = (Map<?, ?>) items.get(home);
        assertEquals(8, shown.size());
        for (Object item : shown.values()) {
            ThemeData theme = TemplateFinder.findTheme(((PageImageData) item).getFileIdOrUrl());
            assertNotNull(((PageImageData) item).getFileIdOrUrl(), theme);
            assertNotNull(ThemeLoader.loadStyleBean(MainActivity.instance, theme).coverThumb);
        }
    }
}
