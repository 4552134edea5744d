package cn.garmevio.business2;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.Launcher;
import cn.garmevio.download.AdManager;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.puzzle.PosterFlow;
import cn.garmevio.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part for the campaign tests: a fresh process's singletons, a second run's settings,
 * a home ad slot linking to a campaign, and the campaign as the program keeps it on storage.
 */
public class CampaignFixture {
    public static String root() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        forget(AdManager.class);
        forget(BusinessCache.class);
        return FileUtils.getRootPath();
    }

    /** Drops a singleton of the program, which a new process starts without. */
    private static void forget(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void text(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    public static void picture(String path, int width, int height) throws Exception {
        new File(path).getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Campaign id as a finished download left it: background, template t1 with a thumbnail and
     * the given info, whose unzipped style file or video folder is there unless info is a link.
     */
    public static String campaign(String id, String info) throws Exception {
        String dir = root() + "PocoJane/appdata/Business/" + id + "/";
        if (info.endsWith(".json")) {
            text(dir + "t1/" + info, "{}");
        } else if (!info.contains("http")) {
            new File(dir + "t1/" + info).mkdirs();
        }
        picture(dir + "bg.img", 40, 60);
        picture(dir + "t1/thumb.img", 40, 40);
        text(dir + "business.json", "{\"date\":\"20150101\",\"businessName\":\"Sale\",\"businessNickname\":\"Summer sale\","
                + "\"bgImg\":\"" + dir + "bg.img\",\"template\":[{\"id\":1,\"file_tracking_id\":\"t1\",\"thumb_120\":\""
                + dir + "t1/thumb.img\",\"res_arr\":{\"info\":\"" + info + "\",\"maxPicNum\":\"5\",\"minPicNum\":\"5\"}}]}");
        return dir;
    }

    /** Starts the app as a second run whose home page has an ad for AdvJane://?id=id, and taps that ad. */
    public static MainActivity openFromHomeAd(String id) throws Exception {
        String root = root();
        Context context = RuntimeEnvironment.getApplication();
        text(new File(context.getDir("config", 0), "config.xml").getPath(), "<config><app_info><first_run>0</first_run></app_info></config>");
        picture(root + "PocoJane/appdata/Adv/ad1.img", 40, 60);
        text(root + "PocoJane/appdata/Adv/mainad.xml", "<ads><pos id=\"hp1\"><url>AdvJane://?id=" + id + "</url><pic>"
                + root + "PocoJane/appdata/Adv/ad1.img</pic></pos></ads>");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        MainActivity activity = (MainActivity) Launcher.launch(intent).get();
        Launcher.screenshot(activity, "campaign-home.png");
        tap(find(activity.getWindow().getDecorView(), cn.garmevio.carousel.CarouselView.class));
        Launcher.runLooper(1000);
        forget(AdManager.class); // so that the next start reads its own ads
        return activity;
    }

    /**
     * A finger's swipe to the left over the carousel, then the screen's frames that move it to the
     * next item. The screen has drawn the carousel before the finger lands, and then draws a frame
     * only when the carousel asks for one, as a phone's does.
     */
    public static void swipe(View carousel) {
        PosterFlow.frame();
        long t = SystemClock.uptimeMillis();
        float x = carousel.getWidth() / 2f, y = carousel.getHeight() / 2f, dx = carousel.getWidth() / 5f;
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x - dx / 2, y, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x - dx, y, 0));
        for (int i = 0; i < 60; i++) {
            if (carousel.isDirty()) PosterFlow.frame();
            Launcher.runLooper(20);
        }
    }

    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static <T> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the work of the program's own threads shows, at most 60 s. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            Launcher.runLooper(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
