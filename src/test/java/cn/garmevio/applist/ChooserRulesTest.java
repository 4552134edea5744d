package cn.garmevio.applist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.garmevio.shadows.MediaStoreProvider;

/** Page 5's picking rules (how many, which files, when the pick is handed on) and the picture store it reads. */
@RunWith(RobolectricTestRunner.class)
public class ChooserRulesTest {
    Activity activity;
    ChooserView chooser;
    final List<String[]> handed = new ArrayList<>();

    @Before
    public void chooser() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        chooser = new ChooserView(activity);
        chooser.setOnChooseListener((name, paths, style) -> handed.add(paths));
    }

    static EffectInfo picture(String folder, String name, int w, int h) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EffectInfo info = new EffectInfo();
        info.path = f.getPath();
        return info;
    }

    void tap(EffectInfo info) {
        AppEntry entry = new AppEntry();
        entry.info = info;
        chooser.photoBody.onItemClick(entry);
    }

    @Test
    public void collageModeKeepsBetweenMinAndMaxPicturesInPickOrder() throws Exception {
        chooser.setMode(4);
        chooser.setChooseMaxNumber(2);
        chooser.setChooseMinNumber(2);
        EffectInfo a = picture("DCIM", "a.jpg", 40, 30), b = picture("DCIM", "b.jpg", 40, 30);
        tap(b);
        chooser.bottomBar.nextButton.performClick();
        assertEquals("至少选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, handed.size());
        tap(a);
        tap(picture("DCIM", "c.jpg", 40, 30));
        assertEquals("当前已选择了2张图片", ShadowToast.getTextOfLatestToast());
        chooser.bottomBar.nextButton.performClick();
        assertArrayEquals(new String[] {b.path, a.path}, handed.get(0));
    }

    @Test
    public void aDeletedPictureIsRefusedAndSinglePickModeHandsOnAtOnce() throws Exception {
        chooser.setMode(4);
        chooser.setChooseMaxNumber(4);
        EffectInfo gone = picture("DCIM", "gone.jpg", 40, 30);
        new File(gone.path).delete();
        tap(gone);
        assertEquals("无效图片，图片可能已经被删除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, chooser.getSelImgs().length);
        chooser.setMode(0);
        EffectInfo one = picture("DCIM", "one.jpg", 40, 30);
        tap(one);
        assertArrayEquals(new String[] {one.path}, handed.get(0));
    }

    @Test
    public void multiPickModeUnticksAndRefusesTheOneOverMax() throws Exception {
        chooser.setMode(1);
        chooser.setChooseMaxNumber(1);
        EffectInfo a = picture("DCIM", "a.jpg", 40, 30), b = picture("DCIM", "b.jpg", 40, 30);
        tap(a);
        tap(b);
        assertEquals("当前已选择了1图片", ShadowToast.getTextOfLatestToast());
        assertEquals(1, chooser.getSelImgs().length);
        tap(a);
        assertEquals(0, chooser.getSelImgs().length);
        tap(b);
        assertEquals(b, chooser.getSelImgs()[0]);
    }

    @Test
    public void albumsGroupTheMediaStoreByFolderAndThumbnailsAreUprightAndSmall() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        EffectInfo wide = picture("DCIM/Camera", "wide.jpg", 800, 400);
        ArrayList apps = EffectManager.loadApps(activity);
        assertEquals(1, apps.size());
        assertEquals("Camera", ((AppInfo) apps.get(0)).label);
        assertEquals(wide.path, ((EffectInfo) ((AppInfo) apps.get(0)).items.get(0)).path);
        wide.weight = 90;
        Bitmap thumb = EffectManager.decodeThumb(activity, wide);
        assertEquals(200, thumb.getWidth());
        assertEquals(400, thumb.getHeight());
        EffectInfo broken = new EffectInfo();
        broken.path = new File(wide.path).getParent() + "/none.jpg";
        assertNull(EffectManager.decodeThumb(activity, broken));
    }
}
