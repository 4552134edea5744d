package cn.garmevio.effect;

import static cn.garmevio.puzzle.PosterFlow.all;
import static cn.garmevio.puzzle.PosterFlow.field;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.garmevio.Launcher;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.AppSettings;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.puzzle.PosterFlow;

/**
 * The host's part and the user's steps for the collage tests (the gallery and its photos come from
 * PosterFlow): the start, from the home page to the photo chooser, picking photos, on to the editor
 * (page 6) and its save choices.
 */
public class CollageFlow {
    /** Threads left running by earlier tests in this JVM: not this test's work. */
    static java.util.Set<Thread> earlier = new java.util.HashSet<>();

    /** A fresh process (no settings, no drafts or editor state in memory) started on the home page with these photos. */
    public static MainActivity start(int... colors) throws Exception {
        earlier = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        AppConfig2.settings = new AppSettings();
        ConfigStore.entries.clear();
        ConfigStore.changed = false;
        ConfigStore.lastPath = null;
        GlobalState.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2L << 30;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        for (int i = 0; i < colors.length; i++) PosterFlow.photo("p" + i + ".jpg", colors[i]);
        Launcher.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        if (MainActivity.instance.getCurrentPage() == 11) ((ViewGroup) MainActivity.instance.getRootPage()).getChildAt(0).performClick();
        idle();
        return MainActivity.instance;
    }

    public static View screen() {
        return MainActivity.instance.getWindow().getDecorView();
    }

    /**
     * Runs the main looper until no thread this test started is in the app's code (the home
     * carousel's endless tick thread and downloads aside); on a phone the next frame also drops pages whose closing animation ended.
     */
    public static void idle() throws Exception {
        for (int i = 0; i < 300; i++) {
            Launcher.runLooper(100);
            boolean busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
                for (StackTraceElement f : earlier.contains(t.getKey()) || t.getKey() == Thread.currentThread() ? new StackTraceElement[0] : t.getValue())
                    busy |= f.getClassName().startsWith("cn.garmevio.") && !f.getClassName().matches(".*(\\.anim\\.|\\.download\\.|Download).*");
            if (!busy && i > 2) break;
            if (i == 299) throw new AssertionError("background work did not end");
            Thread.sleep(50);
        }
        for (View v : all(screen(), "FrameLayout")) ((ViewGroup) v).clearDisappearingChildren();
    }

    /** Home's "more" button, then the first template of the chooser's tab (0 wall, 2 splice). */
    public static void pickTemplate(int tab) throws Exception {
        ((ViewGroup) MainActivity.instance.getRootPage()).getChildAt(2).performClick();
        idle();
        if (tab > 0) shown("ShareLockItemView").get(tab).performClick();
        idle();
        shown("ThemeThumbView").get(0).performClick();
        idle();
    }

    /** Taps the first n pictures of page 5 and "next"; returns the editor once its help is closed. */
    public static PuzzleEditView pickPhotos(int n) throws Exception {
        View chooser = (View) MainActivity.instance.getRootPage();
        List<View> cells = shown("AppCellView");
        for (int i = 0; i < n; i++) cells.get(i).performClick();
        ((View) field(all(chooser, "BottomBar").get(0), "nextButton")).performClick();
        idle();
        for (View help : all(screen(), "TemplateDetailPage")) all(help, "StateImageView").get(0).performClick();
        idle();
        return (PuzzleEditView) MainActivity.instance.getRootPage();
    }

    /** OK, then "直接保存" (right) or "草稿箱" (left) on the save choice. */
    public static void save(PuzzleEditView editor, boolean draft) throws Exception {
        editor.okBtn.performClick();
        idle();
        PuzzleSaveView choice = (PuzzleSaveView) all(screen(), "PuzzleSaveView").get(0);
        (draft ? choice.leftColumn : choice.rightColumn).performClick();
        idle();
    }

    /** The editor's colour button, the n-th background colour, and the panel closed again. */
    public static void backgroundColour(PuzzleEditView editor, int n) throws Exception {
        ((PuzzleView2) editor.editorView).colorButton.performClick();
        idle();
        ((ViewGroup) editor.bgColorViews.get(n)).getChildAt(0).performClick();
        editor.bottomPanel.performClick();
        idle();
    }

    public static List<View> shown(String simpleName) {
        List<View> views = all(screen(), simpleName);
        views.removeIf(v -> !v.isShown());
        return views;
    }
}
