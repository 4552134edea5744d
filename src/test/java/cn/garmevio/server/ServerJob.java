package cn.garmevio.server;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.garmevio.Launcher;
import cn.garmevio.business2.CampaignFixture;
import cn.garmevio.carousel.CarouselView;
import cn.garmevio.carousel.HomePageManager;
import cn.garmevio.carousel.HomePageView;
import cn.garmevio.download.AdDownloadManager;
import cn.garmevio.download.ThemeDataLoader;
import cn.garmevio.http.DownloadManager;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.update.UpdateManager;
import cn.garmevio.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part for the jobs that go through the stand-in server (start it with AppServer.start
 * in @Before, end with ServerJob.end in @After): the app started as a launcher does and closed
 * again, a fresh process's singletons, and the services it starts run while it waits.
 */
public class ServerJob {
    private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    /** A fresh process: the app's singletons and the statics it fixes when a class is first loaded as they start out. */
    private static void freshProcess() throws Exception {
        CampaignFixture.root();
        set(DownloadManager.class, "instance", null);
        set(AdDownloadManager.class, "instance", null);
        set(UpdateManager.class, "receiver", null);
        set(HomePageView.class, "savedMidIndex", 0);
        set(HomePageManager.class, "templateMap", new HashMap<>());
        String dir = FileUtils.getSdRoot() + "PocoJane/appdata/HomePageRes/";
        set(HomePageManager.class, "resDir", dir);
        set(HomePageManager.class, "sortFilePath", dir + "sortData.json");
        ThemeDataLoader.lastNetThemeDatas = null;
    }

    /** Starts the app as a fresh process; on a first run the intro is tapped away to the home page. */
    public static MainActivity start() throws Exception {
        freshProcess();
        return launch();
    }

    /** For @After: stops the server and leaves nothing of this run to the next test. */
    public static void end() throws Exception {
        // the app closed: its pages stop their timers
        for (ActivityController<? extends Activity> activity : launched) {
            activity.pause().stop().destroy();
        }
        launched.clear();
        AppServer.stop();
        freshProcess();
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static MainActivity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        launched.add(Launcher.launch(intent));
        MainActivity activity = (MainActivity) launched.get(launched.size() - 1).get();
        if (activity.getCurrentPage() != 0) {
            Launcher.tap(activity, 160, 235);
        }
        return activity;
    }

    /** A first start that waits for what it fetches (ads, home order, catalogs). */
    public static void startAndFetch() throws Exception {
        start();
        waitFor(() -> (appData("Adv/mainad.xml").exists() || appData("Adv_tmp/mainad.xml").exists())
                && appData("HomePageRes/sortData.json").exists() && appData("Resource/NewStyle/downed_model_preview.obj").exists()
                && appData("Fonts/downed_font_preview.obj").exists());
    }

    /** startAndFetch, then the app opened again in the same process, showing it. */
    public static MainActivity startAgain() throws Exception {
        startAndFetch();
        return launch();
    }

    /** Taps the home page's carousel where its first item, the server's ad, stands. */
    public static void tapHomeAd(MainActivity activity) throws Exception {
        Launcher.screenshot(activity, "server-home.png");
        CampaignFixture.tap(CampaignFixture.find(activity.getWindow().getDecorView(), CarouselView.class));
        Launcher.runLooper(1000);
    }

    public static File appData(String path) {
        return new File(FileUtils.getRootPath() + "PocoJane/appdata/" + path);
    }

    /** A file of the server's content folder. */
    public static byte[] content(String path) throws Exception {
        return Files.readAllBytes(new File("stubs/server/content/" + path).toPath());
    }

    /** Runs the main looper and the started services until the work of the app's own threads shows, at most 60 s. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            Launcher.startServices();
            Launcher.runLooper(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
