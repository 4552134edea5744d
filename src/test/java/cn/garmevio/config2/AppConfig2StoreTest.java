package cn.garmevio.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** config.xml: what AppConfig2 writes and how it reads it back. */
@RunWith(RobolectricTestRunner.class)
public class AppConfig2StoreTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        AppConfig2.settings = new AppSettings();
        AppConfig2.appVersion = null;
        AppConfig2.appCode = 1;
    }

    void write(String appInfo) throws Exception {
        try (FileWriter out = new FileWriter(new File(context.getDir("config", 0), "config.xml"))) {
            out.write("<config><app_info>" + appInfo + "</app_info></config>");
        }
    }

    @Test
    public void savedSettingsComeBackAndTheNextStartIsNoFirstRun() throws Exception {
        AppConfig2.setAutoBeauty(true);
        AppConfig2.setDontUpdateVersion("13");
        AppConfig2.addHelpFlag("a");
        AppConfig2.addHelpFlag("b");
        AppConfig2.addHelpFlag("a");
        AppConfig2.settings.uid = "u<1>&";
        AppConfig2.settings.cameraGifSc = 1.5f;
        AppConfig2.settings.sinaSwitch = true;
        AppConfig2.settings.popAdId = 7;
        AppConfig2.settings.psw = "p&w";
        AppConfig2.settings.sinaProfileImageUrl = "http://a.example/p?x=1&y=2";
        AppConfig2.settings.weiXinSwitch = true;
        assertTrue(AppConfig2.save(context));

        AppConfig2.settings = new AppSettings();
        AppConfig2.load(context);
        assertFalse(AppConfig2.isFirstRun());
        assertTrue(AppConfig2.isAutoBeauty());
        assertFalse(AppConfig2.isDebugMode());
        assertEquals("13", AppConfig2.getDontUpdateVersion());
        assertEquals("a:b:", AppConfig2.settings.helpFlags);
        assertEquals("u<1>&", AppConfig2.settings.uid);
        assertEquals(1.5f, AppConfig2.settings.cameraGifSc, 0f);
        assertTrue(AppConfig2.settings.sinaSwitch);
        assertEquals(7, AppConfig2.settings.popAdId);
        assertEquals("p&w", AppConfig2.settings.psw);
        assertEquals("http://a.example/p?x=1&y=2", AppConfig2.settings.sinaProfileImageUrl);
        assertTrue(AppConfig2.settings.weiXinSwitch);
        assertEquals("1.0", AppConfig2.appVersion);
    }

    @Test
    public void firstRunIsAnythingButZeroAndFlagsOnlyOne() throws Exception {
        write("<first_run></first_run><auto_beauty>true</auto_beauty><debug_mode>1</debug_mode><app_code>v12</app_code>");
        AppConfig2.settings.firstRun = false;
        AppConfig2.load(context);
        assertTrue(AppConfig2.isFirstRun());
        assertFalse(AppConfig2.isAutoBeauty());
        assertTrue(AppConfig2.isDebugMode());
        assertEquals(12, AppConfig2.appCode);

        write("<app_code></app_code>");
        AppConfig2.load(context);
        assertEquals(12, AppConfig2.appCode);
    }

    @Test
    public void aBadNumberStopsTheLoadAfterTheFieldsBeforeIt() throws Exception {
        write("<auto_beauty>1</auto_beauty><photo_size>big</photo_size><debug_mode>1</debug_mode>");
        try {
            AppConfig2.load(context);
            fail();
        } catch (NumberFormatException expected) {
        }
        assertTrue(AppConfig2.isAutoBeauty());
        assertFalse(AppConfig2.isDebugMode());
    }
}
