package cn.garmevio.jane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import cn.garmevio.Launcher;
import cn.garmevio.about.AboutView;
import cn.garmevio.carousel.HomePageView;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.AppSettings;
import cn.garmevio.intro.TemplatePage;
import cn.garmevio.puzzle.PosterFlow;
import cn.garmevio.theme2.TemplateChooseJobTest;
import cn.garmevio.theme2.TemplateChooseView;
import cn.garmevio.utils.FileUtils;

import com.phpshop.universal.postermaster.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start (splash, intro, home), back along the page stack and the double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /** A new process: the settings AppConfig2 keeps in statics start over. */
    @Before
    public void newProcess() {
        AppConfig2.settings = new AppSettings();
        AppConfig2.appVersion = null;
        AppConfig2.appCode = 1;
    }

    static MainActivity start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (MainActivity) Launcher.launch(intent).get();
    }

    /** From a first start through the intro to the home page. */
    static MainActivity home() throws Exception {
        MainActivity activity = start();
        View window = activity.getWindow().getDecorView();
        Launcher.tap(activity, window.getWidth() / 2f, window.getHeight() / 2f);
        return activity;
    }

    static void writeConfig(String appInfo) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getDir("config", 0);
        try (FileWriter out = new FileWriter(new File(dir, "config.xml"))) {
            out.write("<config><app_info>" + appInfo + "</app_info></config>");
        }
    }

    @Test
    public void firstStartShowsTheIntroAndItsTapTheHomePageWhichTheNextStartOpensAtOnce() throws Exception {
        MainActivity activity = start();
        assertEquals(11, activity.getCurrentPage());
        assertTrue(activity.getRootPage() instanceof TemplatePage);
        View window = activity.getWindow().getDecorView();
        Launcher.tap(activity, window.getWidth() / 2f, window.getHeight() / 2f);
        assertEquals(0, activity.getCurrentPage());
        assertEquals(Arrays.asList(0), activity.pageStack);
        // The window shows the home page's logo picture where the logo button lies.
        View logo = ((HomePageView) activity.getRootPage()).getChildAt(1);
        int[] at = new int[2];
        logo.getLocationInWindow(at);
        Bitmap screen = BitmapFactory.decodeFile(Launcher.screenshot(activity, "start-home.png").getPath());
        Bitmap picture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
        assertEquals(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2),
                screen.getPixel(at[0] + logo.getWidth() / 2, at[1] + logo.getHeight() / 2));

        AppConfig2.settings = new AppSettings();
        assertEquals(0, start().getCurrentPage());
    }

    @Test
    public void ownPhotosGivenAtTheStartAreInThePhotoChoosersAlbumsATapFromHome() throws Exception {
        File own = new File(RuntimeEnvironment.getApplication().getCacheDir(), "own.jpg");
        try (FileOutputStream out = new FileOutputStream(own)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        System.setProperty("launch.photos", own.getPath());
        System.setProperty("launch.taps", "2");
        new Launcher().start();
        System.clearProperty("launch.photos");
        System.clearProperty("launch.taps");
        MainActivity activity = MainActivity.instance;
        assertEquals(5, activity.getCurrentPage());
        View chooser = (View) activity.getRootPage();
        ((View) PosterFlow.field(chooser, "appTab")).performClick();
        Launcher.runLooper(1000);
        List<String> albums = new ArrayList<>();
        View camera = null;
        for (TextView name : TemplateChooseJobTest.find(PosterFlow.field(chooser, "appBody"), TextView.class)) {
            albums.add(name.getText().toString());
            if (name.getText().toString().equals("Camera (1)")) camera = (View) name.getParent();
        }
        assertTrue(albums.toString(), albums.contains("Camera (1)"));
        camera.performClick(); // the album opens under its name, apart from the two tabs
        Launcher.runLooper(1000);
        Rect album = PosterFlow.shownRect(PosterFlow.field(chooser, "tipView"));
        assertFalse(album.isEmpty());
        assertFalse(Rect.intersects(album, PosterFlow.shownRect(PosterFlow.field(chooser, "photoTab"))));
        assertFalse(Rect.intersects(album, PosterFlow.shownRect(PosterFlow.field(chooser, "appTab"))));
    }

    @Test
    public void theIntroShowsForANewVersionButNotInDebugMode() throws Exception {
        writeConfig("<first_run>0</first_run><app_ver>0.9</app_ver>");
        assertEquals(11, start().getCurrentPage());
        writeConfig("<first_run>0</first_run><app_ver>1.0</app_ver>");
        assertEquals(0, start().getCurrentPage());
        writeConfig("<first_run>1</first_run><debug_mode>1</debug_mode>");
        assertEquals(0, start().getCurrentPage());
    }

    @Test
    public void aFirstStartOrAnotherVersionCodeClearsOldAppDataAndTheSameVersionKeepsIt() throws Exception {
        String old = FileUtils.getRootPath() + "PocoJane/appdata/Resource/old.txt";
        for (String appInfo : new String[] {"", "<first_run>0</first_run><app_code>1</app_code>", "<first_run>0</first_run><app_code>0</app_code>"}) {
            writeConfig(appInfo);
            AppConfig2.settings = new AppSettings();
            FileUtils.writeFile(old, FileUtils.stringToStream("x"));
            start();
            assertEquals(appInfo, appInfo.contains("<app_code>1"), new File(old).exists());
        }
        assertTrue(new File(FileUtils.getRootPath() + "PocoJane/appdata/ShareAboutPic/about_share_pic.img").exists());
    }

    @Test
    public void thePageStackHoldsEachPageOnceAndBackNeedsTwo() throws Exception {
        MainActivity activity = home();
        activity.pushPage(5);
        activity.pushPage(6);
        activity.pushPage(5);
        assertEquals(Arrays.asList(0, 6, 5), activity.pageStack);
        assertEquals(6, activity.popPage());
        assertEquals(0, activity.popPage());
        assertEquals(-1, activity.popPage());
        assertEquals(Arrays.asList(0), activity.pageStack);
    }

    @Test
    public void backLeavesAPageForTheOneBelowAndAnOverlayBeforeThePage() throws Exception {
        MainActivity activity = home();
        HomePageView home = (HomePageView) activity.getRootPage();
        home.getChildAt(1).performClick();
        Launcher.runLooper(1000);
        assertTrue(activity.getRootPage() instanceof AboutView);
        assertEquals(Arrays.asList(0, 10), activity.pageStack);
        activity.onBackPressed();
        Launcher.runLooper(1000);
        assertEquals(0, activity.getCurrentPage());
        assertEquals(Arrays.asList(0), activity.pageStack);

        ((HomePageView) activity.getRootPage()).getChildAt(2).performClick();
        Launcher.runLooper(1000);
        assertTrue(activity.activePage instanceof TemplateChooseView);
        activity.onBackPressed();
        Launcher.runLooper(1000);
        assertTrue(activity.activePage instanceof HomePageView);
        assertTrue(activity.overlayStack.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backOnTheHomePageWarnsAndASecondBackWithinThreeSecondsExits() throws Exception {
        MainActivity activity = home();
        activity.onBackPressed();
        assertEquals("再按一次返回键退出海报大师", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Launcher.runLooper(3000);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
