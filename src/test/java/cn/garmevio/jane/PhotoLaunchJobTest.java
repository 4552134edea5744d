package cn.garmevio.jane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.Launcher;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.AppSettings;
import cn.garmevio.effect.FontItem;
import cn.garmevio.effect.PuzzleEditView;
import cn.garmevio.intro.TemplateDetailPage;
import cn.garmevio.model.StyleBean;
import cn.garmevio.ui.StateImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Another app hands pictures over: action cn.garmevio.jane.puzzle with the extra String[] imgs. */
@RunWith(RobolectricTestRunner.class)
public class PhotoLaunchJobTest {
    @Before
    public void newProcess() {
        AppConfig2.settings = new AppSettings();
    }

    static String photo(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    static MainActivity launch(String... imgs) throws Exception {
        Intent intent = new Intent("cn.garmevio.jane.puzzle")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (imgs != null) intent.putExtra("imgs", imgs);
        return (MainActivity) Launcher.launch(intent).get();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void handedPicturesOpenTheCollageEditorInATemplateForTwoWithItsHelpOnce() throws Exception {
        String[] imgs = {photo("a.jpg"), photo("b.jpg")};
        MainActivity activity = launch(imgs);
        assertEquals(6, activity.getCurrentPage());
        assertTrue(activity.getRootPage() instanceof PuzzleEditView);
        assertEquals(Arrays.asList(0, 5, 6), activity.pageStack);
        Object[] params = activity.getPageParams(6);
        FontItem[] pics = (FontItem[]) params[0];
        assertEquals(imgs[1], pics[1].label);
        Map<?, ?> template = ((StyleBean) params[1]).themeData.resArr;
        assertTrue(Integer.parseInt((String) template.get("minPicNum")) <= 2);
        assertTrue(Integer.parseInt((String) template.get("maxPicNum")) >= 2);

        TemplateDetailPage help = (TemplateDetailPage) activity.activePage;
        find(help, StateImageView.class).performClick();
        Launcher.runLooper(500);
        assertTrue(activity.overlayStack.isEmpty());
        assertFalse(AppConfig2.isHelpFlagAbsent("intropage_puzzlespage_1.0"));
        assertTrue(new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getDir("config", 0), "config.xml").toPath())).contains("intropage_puzzlespage_1.0:"));
    }

    @Test
    public void aMissingPictureStopsTheLaunchWithANoticeWhoseOkLeaves() throws Exception {
        MainActivity activity = launch(photo("a.jpg"), "/sdcard/none.jpg");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无效图片路径！", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.runLooper(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaunchWithoutPicturesSaysSoAndStartsAsUsual() throws Exception {
        MainActivity activity = launch((String[]) null);
        assertEquals("图片为空,返回海报大师首页", ShadowToast.getTextOfLatestToast());
        assertEquals(11, activity.getCurrentPage());
    }
}
