package cn.garmevio.config;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share-account store: shareconfig.xml in the app's private config folder. */
@RunWith(RobolectricTestRunner.class)
public class ShareConfigureTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forget() {
        ShareConfigure.config = new ShareConfigData();
    }

    @Test
    public void accountsAndSettingsComeBackFromTheFileAsSaved() throws Exception {
        ShareConfigure.setUid("1001");
        ShareConfigure.setUsername("a]]>b");
        ShareConfigure.setPsw("p<&>w");
        ShareConfigure.setSinaToken("tok");
        ShareConfigure.setQzoneNickname("Tom & Jerry");
        ShareConfigure.config.popAdId = 12;
        ShareConfigure.config.cameraGifSc = 1.5f;
        ShareConfigure.config.showHelp = true;
        assertTrue(ShareConfigure.saveConfig(context));
        assertTrue(new File(context.getDir("config", Context.MODE_PRIVATE), "shareconfig.xml").exists());

        ShareConfigure.config = new ShareConfigData();
        ShareConfigure.loadConfig(context);
        assertEquals("1001", ShareConfigure.getUid());
        assertEquals("a]]>b", ShareConfigure.getUsername());
        assertEquals("p<&>w", ShareConfigure.getPsw());
        assertEquals("tok", ShareConfigure.getSinaToken());
        assertEquals("Tom & Jerry", ShareConfigure.getQzoneNickname());
        assertEquals(12, ShareConfigure.config.popAdId);
        assertEquals(1.5f, ShareConfigure.config.cameraGifSc, 0f);
        assertTrue(ShareConfigure.config.showHelp);
        // every save marks the app as run before
        assertFalse(ShareConfigure.config.firstRun);
    }

    @Test
    public void withoutAFileTheValuesInMemoryStay() throws Exception {
        ShareConfigure.setSinaToken("kept");
        ShareConfigure.loadConfig(context);
        assertEquals("kept", ShareConfigure.getSinaToken());
    }
}
