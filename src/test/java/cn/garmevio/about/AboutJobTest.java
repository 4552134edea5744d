package cn.garmevio.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ViewAnimator;

import cn.garmevio.Launcher;
import cn.garmevio.carousel.HomePageView;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.AppSettings;
import cn.garmevio.dynamicload.service.DLProxyService;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.update.UpdateManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** The about page (10) from the home logo, its settings panel and the debug switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AboutJobTest.PhoneViewAnimator.class)
public class AboutJobTest {
    /** ViewAnimator as a phone has it: Robolectric's own shadow switches pages without their slides. */
    @Implements(ViewAnimator.class)
    public static class PhoneViewAnimator extends ShadowViewGroup {
    }

    MainActivity activity;
    AboutView about;

    @Before
    public void openAbout() throws Exception {
        AppConfig2.settings = new AppSettings();
        UpdateManager.reset();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = (MainActivity) Launcher.launch(intent).get();
        View window = activity.getWindow().getDecorView();
        Launcher.tap(activity, window.getWidth() / 2f, window.getHeight() / 2f);
        ((HomePageView) activity.getRootPage()).getChildAt(1).performClick();
        Launcher.runLooper(1000);
        about = (AboutView) activity.getRootPage();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static String savedConfig() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getDir("config", 0);
        return new String(Files.readAllBytes(new File(dir, "config.xml").toPath()));
    }

    @Test
    public void settingsStoreAutoBeautyAndOpenTheAccountsPage() throws Exception {
        assertEquals(10, activity.getCurrentPage());
        about.settingButton.performClick();
        Launcher.runLooper(1000);
        assertEquals(View.VISIBLE, about.switcher.getVisibility());
        assertEquals(View.GONE, about.mainLayout.getVisibility());
        assertSame(about.settingsPage, about.switcher.getCurrentView());

        CheckBox autoBeauty = find(about.settingsPage, CheckBox.class);
        autoBeauty.performClick();
        assertTrue(AppConfig2.isAutoBeauty());
        assertTrue(savedConfig().contains("<auto_beauty>1</auto_beauty>"));

        about.settingsPage.shareAccountLayout.performClick();
        Launcher.runLooper(1000);
        assertSame(about.extraPage, about.switcher.getCurrentView());
        activity.onBackPressed();
        Launcher.runLooper(1000);
        assertSame(about.settingsPage, about.switcher.getCurrentView());
        assertEquals(10, activity.getCurrentPage());
        // a second back slides the settings away, back to the about page
        activity.onBackPressed();
        Launcher.runLooper(1000);
        assertEquals(View.GONE, about.switcher.getVisibility());
        assertEquals(View.VISIBLE, about.mainLayout.getVisibility());
        assertEquals(10, activity.getCurrentPage());
    }

    @Test
    public void checkForUpdatesWaitsForTheUpdateServiceAndReportsItsFailure() throws Exception {
        about.settingButton.performClick();
        Launcher.runLooper(1000);
        about.settingsPage.updateLayout.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        List<Service> started = Launcher.startServices();
        assertTrue(started.get(0) instanceof DLProxyService);
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(100);
            Launcher.runLooper(100);
        }
        assertFalse(progress.isShowing());
        assertEquals("检查更新失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The service, done, stopped itself: its command receiver is gone.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction("cn.garmevio.updateVersion.UpdateService"));
        }
    }

    @Test
    public void tenQuickIconTapsSwitchDebugModeAndOneTapClosesThePage() throws Exception {
        for (int i = 0; i < 10; i++) {
            about.appIcon.performClick();
            Launcher.runLooper(100);
        }
        Launcher.runLooper(1000);
        assertTrue(AppConfig2.isDebugMode());
        assertEquals("进入调试模式!", ShadowToast.getTextOfLatestToast());
        assertTrue(savedConfig().contains("<debug_mode>1</debug_mode>"));
        assertEquals(10, activity.getCurrentPage());

        Launcher.runLooper(5000);
        about.appIcon.performClick();
        Thread.sleep(800); // the page reads the wall clock for the 800 ms without a second tap
        Launcher.runLooper(2000);
        assertEquals(0, activity.getCurrentPage());
        assertFalse(about.isShown());
    }
}
