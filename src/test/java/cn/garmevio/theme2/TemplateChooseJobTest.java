package cn.garmevio.theme2;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.Launcher;
import cn.garmevio.alert.AlertView;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.draft2.DraftView;
import cn.garmevio.intro.TipsView;
import cn.garmevio.http.LocalServer;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.puzzle.PosterFlow;
import cn.garmevio.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TemplateChooseJobTest {
    public static <T extends View> List<T> find(View v, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(v) && v.isShown()) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), cls));
        }
        return out;
    }

    /** Starts the app, goes to the home page and taps its "more" button; returns the template chooser. */
    public static TemplateChooseView openChooser() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Launcher.launch(intent);
        MainActivity.instance.showTemplateIntro();
        Launcher.runLooper(500);
        return tapMore();
    }

    static TemplateChooseView tapMore() throws Exception {
        View home = (View) MainActivity.instance.getRootPage();
        java.lang.reflect.Field more = home.getClass().getDeclaredField("moreButton");
        more.setAccessible(true);
        ((View) more.get(home)).performClick();
        Launcher.runLooper(1500);
        return find(MainActivity.instance.getWindow().getDecorView(), TemplateChooseView.class).get(0);
    }

    /** The ids of the thumbnails on the pager's current page (page i is laid out at i * width). */
    public static List<ThemeThumbView> shown(TemplateChooseView chooser) {
        Launcher.runLooper(1000);
        ViewPager pager = chooser.viewPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return find(pager.getChildAt(i), ThemeThumbView.class);
            }
        }
        return null;
    }

    static List<String> shownIds(TemplateChooseView chooser) {
        List<String> ids = new ArrayList<>();
        for (ThemeThumbView t : shown(chooser)) ids.add(t.theme.fileTrackingId);
        return ids;
    }

    @Test
    public void homeMoreShowsTemplatesByTabAndShapeAndPickOpensPhotoChooser() throws Exception {
        TemplateChooseView chooser = openChooser();
        for (ShareLockItemView tab : find(chooser, ShareLockItemView.class)) {
            assertTrue(PosterFlow.whole(PosterFlow.field(tab, "textView"))); // each tab's own label
        }
        chooser.cancelBtn.performClick();
        Launcher.runLooper(1000);
        assertEquals(0, find(MainActivity.instance.getWindow().getDecorView(), TemplateChooseView.class).size());
        chooser = tapMore();
        chooser.shape916Btn.performClick();
        assertEquals(List.of("121"), shownIds(chooser));
        chooser.shape11Btn.performClick();
        assertEquals(List.of("122"), shownIds(chooser));

        chooser.draftBtn.performClick();
        Launcher.runLooper(500);
        assertEquals(1, find(chooser.getRootView(), DraftView.class).size());
        MainActivity.instance.onBackPressed();
        Launcher.runLooper(1000);
        assertEquals(0, find(chooser.getRootView(), DraftView.class).size());
        chooser.infoBtn.performClick();
        Launcher.runLooper(500);
        assertEquals(1, find(chooser.getRootView(), TipsView.class).size());
        MainActivity.instance.onBackPressed();
        Launcher.runLooper(1000);

        find(chooser, ShareLockItemView.class).get(3).performClick();
        assertEquals(List.of("321"), shownIds(chooser));

        shown(chooser).get(0).performClick();
        Launcher.runLooper(1500);
        assertEquals(5, MainActivity.instance.getCurrentPage());
        assertEquals("[321]", FileUtils.readFile(FileUtils.getRootPath() + "PocoJane/appdata/Bundle/HistoryData.json"));
    }

    @Test
    public void pullToRefreshWithoutTheServerKeepsTheTemplatesAndCanPullAgain() throws Exception {
        TemplateChooseView chooser = openChooser();
        List<String> before = shownIds(chooser);
        View v = shown(chooser).get(0);
        while (!(v instanceof PullListView)) v = (View) v.getParent();
        PullListView list = (PullListView) v;
        int bottom = list.getHeight() - 10; // a finger's drag stays on the list
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y : new int[] {40, 100, bottom}) list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        // the load runs and fails on its own thread, which clears the busy flag there
        assertTrue(LocalServer.waitFor(() -> !list.updating
                && ShadowLog.getLogsForTag("pulla").stream().anyMatch(log -> log.msg.equals("isSuccess false"))));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, bottom, 0));
        assertTrue(LocalServer.waitFor(() -> list.headerView.getLayoutParams().height <= 0));
        Launcher.runLooper(500);
        assertEquals(0, list.headerView.getLayoutParams().height); // steps queued after the end
        assertEquals(before, shownIds(chooser));
    }

    @Test
    public void historyTabLongPressDeletesAfterConfirm() throws Exception {
        String history = FileUtils.getRootPath() + "PocoJane/appdata/Bundle/HistoryData.json";
        FileUtils.writeFile(history, FileUtils.stringToStream("[122, 121]"));
        AppConfig2.save(RuntimeEnvironment.getApplication()); // not a first start, which would wipe appdata
        TemplateChooseView chooser = openChooser();
        find(chooser, ShareLockItemView.class).get(4).performClick();
        ThemeThumbView thumb = shown(chooser).get(0);
        assertEquals(List.of("121", "122"), shownIds(chooser));

        thumb.performLongClick();
        assertEquals(View.VISIBLE, thumb.deleteButton.getVisibility());
        thumb.deleteButton.performClick();
        AlertView alert = find(chooser.getRootView(), AlertView.class).get(0);
        java.lang.reflect.Field sure = AlertView.class.getDeclaredField("sureButton");
        sure.setAccessible(true);
        ((View) sure.get(alert)).performClick();
        Launcher.runLooper(1000);
        assertEquals("[122]", FileUtils.readFile(history));
        assertEquals(List.of("122"), shownIds(chooser));
    }
}
