package cn.garmevio.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    @Test
    public void loadsThePackagedRawConfig() {
        AppConfig.showWelcome = true;
        AppConfig.showAdBar = true;
        AppConfig.loadAppConfig(RuntimeEnvironment.getApplication().getResources());
        assertFalse(AppConfig.showWelcome);
        assertFalse(AppConfig.showAdBar);
        assertTrue(AppConfig.showMarket);
        assertEquals("", AppConfig.miniVersion);
    }
}
