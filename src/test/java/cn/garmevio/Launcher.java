package cn.garmevio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import cn.garmevio.shadows.MediaStoreProvider;

/**
 * The host's part of a start, as a phone's launcher does it: external storage mounted (1 GB, half
 * free), its pictures listed by the media store (MediaStoreProvider) and 2 GB of RAM, the activity
 * that the manifest gives for the intent started, its main looper run, the services it starts run,
 * and a PNG of the window written to target/launch.png. Start it with
 * {@code mvn test -Dtest=Launcher [-Dlaunch.photos=a.jpg,b.jpg] [-Dlaunch.taps=N] [-Dlaunch.action=cn.garmevio.jane.puzzle -Dlaunch.imgs=a.jpg,b.jpg]};
 * launch.photos are the user's own picture files, copied into the device's DCIM/Camera before the
 * app starts; launch.taps is the user's N taps on the middle of the screen before the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<Activity> activities = new ArrayList<>();
    private static Context app;

    /** A test's new app has no services or activities running yet. */
    private static Context app() {
        if (app != RuntimeEnvironment.getApplication()) {
            services.clear();
            activities.clear();
            app = RuntimeEnvironment.getApplication();
        }
        return app;
    }

    public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Context context = app();
        // The phone's 480x800 hdpi screen: the qualifiers' whole dp (h533dp) come to 799 px.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setHeight(800);
        display.setRealHeight(800);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 17, 1 << 17);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // A phone's zygote sets up the graphics library before any app thread runs; here the first
        // file decode does it, and it has to happen on the main thread.
        File warm = new File(context.getCacheDir(), "launch.png");
        try (FileOutputStream out = new FileOutputStream(warm)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(warm.getPath());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller.get());
        // The first two seconds at a phone's pace: the threads that the start begins (the ad
        // check among them) have their real time before the start's delayed tasks build the home page.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            runLooper(100);
        }
        return controller;
    }

    /**
     * Hands each startService of the app since the last call to its service, as the system does:
     * created on its first start, then onStartCommand. Returns the services in the order started.
     */
    public static List<Service> startServices() throws Exception {
        List<Service> started = new ArrayList<>();
        app();
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = system.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            started.add(service.withIntent(intent).startCommand(0, started.size() + 1).get());
        }
        return started;
    }

    /**
     * Runs the main looper for millis of its time. Views removed from a launched window while they
     * animated out are then gone, as a phone's frame draws drop them once their animation ends.
     */
    public static void runLooper(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        app();
        for (Activity activity : activities) {
            finishDisappearing(activity.getWindow().getDecorView());
        }
    }

    private static void finishDisappearing(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.clearDisappearingChildren();
            for (int i = 0; i < group.getChildCount(); i++) {
                finishDisappearing(group.getChildAt(i));
            }
        }
    }

    /** A finger's tap at (x, y) of the window as the screen shows it, then the looper run for a second. */
    public static void tap(Activity activity, float x, float y) {
        frame(activity);
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        runLooper(1000);
    }

    /** The window drawn as a phone's screen draws a frame: at the frame's time, so animations stand as they are now. */
    private static Bitmap frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        String action = System.getProperty("launch.action", Intent.ACTION_MAIN);
        Intent intent = new Intent(action);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (Intent.ACTION_MAIN.equals(action)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        String photos = System.getProperty("launch.photos");
        if (photos != null) {
            File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            camera.mkdirs();
            for (String photo : photos.split(",")) {
                File file = new File(photo);
                Files.copy(file.toPath(), new File(camera, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        String imgs = System.getProperty("launch.imgs");
        if (imgs != null) {
            intent.putExtra("imgs", imgs.split(","));
        }
        Activity activity = launch(intent).get();
        startServices();
        runLooper(2000);
        for (int i = Integer.getInteger("launch.taps", 0); i > 0; i--) {
            View decor = activity.getWindow().getDecorView();
            tap(activity, decor.getWidth() / 2f, decor.getHeight() / 2f);
        }
        assertNotNull(screenshot(activity, "launch.png"));
    }
}
