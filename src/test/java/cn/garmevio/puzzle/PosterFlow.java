package cn.garmevio.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cn.garmevio.Launcher;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.ThemeLoader;
import cn.garmevio.utils.FileUtils;

/**
 * The host's part and the user's steps for the poster and text tests: a phone with memory, free
 * space and photos in its DCIM/Camera (which the media store lists to the chooser), the start, and the way from
 * the photo chooser in share mode to the poster editor (page 17).
 */
public class PosterFlow {
    public static File camera() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    /** A 400x300 photo of one colour in the gallery. */
    public static String photo(String name, int color) throws Exception {
        camera().mkdirs();
        File f = new File(camera(), name);
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The first file decode of the graphics library has to happen on this (the main) thread.
        BitmapFactory.decodeFile(f.getPath());
        f.setLastModified(f.lastModified() - 60000);
        return f.getPath();
    }

    /** Starts the app from the launcher with these photos in the gallery; returns on the home page. */
    public static MainActivity start(int... colors) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2L << 30;
        memory.availMem = 1L << 30;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        for (int i = 0; i < colors.length; i++) photo("p" + i + ".jpg", colors[i]);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(app.getPackageName());
        Launcher.launch(intent);
        MainActivity m = MainActivity.instance;
        if (m.getCurrentPage() == 11) {
            ((ViewGroup) m.getRootPage()).getChildAt(0).performClick();
            settle();
        }
        return m;
    }

    /** A downloaded template (as the template store keeps it) with this style file. */
    public static ThemeData downloaded(String id, int type, String restype, String style) throws Exception {
        File dir = new File(FileUtils.getBasePath() + "PocoJane/appdata/Resource/NewStyle/");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, id + ".json"))) {
            out.write(style.getBytes("UTF-8"));
        }
        String list = "[{\"id\":" + id + ",\"file_tracking_id\":\"" + id + "\",\"name\":\"t\",\"type\":" + type + ",\"restype\":\"" + restype
                + "\",\"order\":1,\"thumb_80\":\"t.png\",\"res_arr\":[{\"info\":\"" + id + ".json\",\"minPicNum\":\"1\",\"maxPicNum\":\"4\"}]}]";
        return (ThemeData) ThemeLoader.parseThemeList(list, false, false).get(0);
    }

    /** The n-th built-in template of that kind (0 wall, 1 note, 2 splice, 3 postcard). */
    public static ThemeData builtIn(int kind, int n) {
        return (ThemeData) ThemeLoader.themeListMap.get(kind).get(n);
    }

    /**
     * What a campaign picture's tap runs (share mode), then the first photos picked and "next";
     * returns the poster editor once its help is dismissed and it has loaded.
     */
    public static PuzzleView2 openEditor(ThemeData theme, int photos) throws Exception {
        MainActivity m = MainActivity.instance;
        m.showPhotoChooser(theme, true, "poster", null, false);
        settle();
        View chooser = (View) m.getRootPage();
        List<View> cells = all(chooser, "AppCellView");
        cells.removeIf(c -> !c.isShown());
        for (int i = 0; i < photos; i++) {
            cells.get(i).performClick();
            settle();
        }
        ((View) field(all(chooser, "BottomBar").get(0), "nextButton")).performClick();
        settle();
        List<View> help = all(m.getWindow().getDecorView(), "TemplateDetailPage");
        if (!help.isEmpty()) {
            all(help.get(0), "StateImageView").get(0).performClick();
            settle();
        }
        return (PuzzleView2) m.getRootPage();
    }

    /** Saves with the OK button and waits for the share page. */
    public static void save(PuzzleView2 page) throws Exception {
        page.okBtn.performClick();
        until(() -> MainActivity.instance.getCurrentPage() == 18);
    }

    public static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Draws the window once, as the screen does after each step. */
    public static void frame() {
        View decor = MainActivity.instance.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The code of the pages these tests go through: chooser, editors, text page, share pages. */
    static final String[] OURS = {"cn.garmevio.puzzle.", "cn.garmevio.textedit.", "cn.garmevio.applist.", "cn.garmevio.effect2.",
            "cn.garmevio.image.", "cn.garmevio.imagecore.", "cn.garmevio.share2.", "cn.garmevio.home.ui."};

    /** Runs the main looper until no other thread is inside those pages' code. */
    public static void settle() throws Exception {
        String busy = null;
        for (int i = 0; i < 300; i++) {
            Launcher.runLooper(100);
            busy = null;
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
                for (StackTraceElement f : e.getKey() == Thread.currentThread() ? new StackTraceElement[0] : e.getValue())
                    for (String p : OURS)
                        if (f.getClassName().startsWith(p)) busy = e.getKey().getName() + " in " + f;
            if (busy == null && i > 2) return;
            Thread.sleep(50);
        }
        throw new AssertionError("background work did not end: " + busy);
    }

    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(100);
            Launcher.runLooper(100);
        }
        settle();
    }

    /** The newest picture the app saved in DCIM/Camera. */
    public static File newestSaved() {
        File newest = null;
        for (File f : camera().listFiles())
            if (!f.getName().matches("p\\d\\.jpg") && (newest == null || f.lastModified() >= newest.lastModified())) newest = f;
        return newest;
    }

    /** The part of the view its window shows, in window coordinates; empty when none shows. */
    public static Rect shownRect(View v) {
        Rect r = new Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(r)) r.setEmpty();
        return r;
    }

    /** Whether the window shows the whole view: its parents and the screen cut none of it, nor a text view's own height its line. */
    public static boolean whole(View v) {
        Rect r = shownRect(v);
        return !r.isEmpty() && r.width() == v.getWidth() && r.height() == v.getHeight()
                && (!(v instanceof TextView) || v.getHeight() >= ((TextView) v).getLineHeight());
    }

    public static List<View> all(View root, String simpleName) {
        List<View> out = new ArrayList<>();
        if (root.getClass().getSimpleName().equals(simpleName)) out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), simpleName));
        return out;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
