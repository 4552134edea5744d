package cn.garmevio.share.bind;

import static cn.garmevio.business2.CampaignFixture.picture;
import static cn.garmevio.business2.CampaignFixture.root;
import static cn.garmevio.business2.CampaignFixture.text;
import static cn.garmevio.business2.CampaignFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.view.View;

import cn.garmevio.Launcher;
import cn.garmevio.applist.ChooserView;
import cn.garmevio.applist.EffectInfo;
import cn.garmevio.jane.MainActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoMakerViewTest {
    private String root;

    /**
     * The video template's chooser, as a campaign gallery's item opens it, given five photos and
     * "next". The host reports OpenGL ES 2, which the poster's GL view asks for.
     */
    private VideoMakerView openPosterMaker() throws Exception {
        root = root();
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        MainActivity activity = (MainActivity) Launcher.launch(new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName())).get();
        String template = root + "PocoJane/appdata/Business/video05/t1/Template001";
        text(template + "/music.aac", "aac");
        for (int i = 1; i <= 6; i++) {
            picture(template + "/Cover Images/sc000" + i + ".img", 64, 64);
        }
        EffectInfo[] photos = new EffectInfo[5];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new EffectInfo();
            photos[i].path = root + "DCIM/p" + i + ".png";
            picture(photos[i].path, 800, 600);
        }
        activity.showPhotoChooser(null, true, "video05", template, true);
        ChooserView chooser = (ChooserView) activity.getRootPage();
        chooser.setSelImgs(photos);
        chooser.refresh();
        for (int i = 0; i < chooser.getChildCount(); i++) {
            if (chooser.getChildAt(i).getClass().getSimpleName().equals("BottomBar")) {
                Field next = chooser.getChildAt(i).getClass().getDeclaredField("nextButton");
                next.setAccessible(true);
                ((View) next.get(chooser.getChildAt(i))).performClick();
            }
        }
        Launcher.runLooper(500);
        assertEquals(19, activity.getCurrentPage());
        return (VideoMakerView) activity.getRootPage();
    }

    @Test
    public void chosenPhotosBecomeTheAnimatedPosterThatPlaysWithItsMusic() throws Exception {
        VideoMakerView page = openPosterMaker();
        File cut = new File(root + "PhotoApp/appdata/cutphotos");
        assertEquals(5, cut.list().length);
        assertTrue(page.audioPath.endsWith("Template001/music.aac"));
        assertEquals(6, page.framePaths.size());
        waitFor(() -> page.videoFilter.actionStore.isReady());
        Launcher.screenshot(MainActivity.instance, "campaign-19.png");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(page.audioPath), new ShadowMediaPlayer.MediaInfo(15700, 0));
        page.coverLayout.performClick();
        assertEquals(View.GONE, page.coverLayout.getVisibility());
        assertTrue(page.mediaPlayer.isPlaying());
        MainActivity.instance.onBackPressed();
        Launcher.runLooper(500);
        assertTrue(page.stopping);
        assertFalse(cut.exists());
        assertEquals(5, MainActivity.instance.getCurrentPage());
    }

    /**
     * The export's frames come from an EGL pbuffer, which this host lacks (startEncoding stops at
     * PBufferRenderer); from the encoder's start on, the export runs as the playback thread runs it.
     */
    @Test
    public void lastExportedFrameMuxesTheMp4AndOffersSharing() throws Exception {
        VideoMakerView page = openPosterMaker();
        page.h264Path = root + "PhotoApp/appdata/video/v.h264";
        page.outputPath = root + "PhotoApp/appdata/video/v.mp4";
        new File(page.h264Path).getParentFile().mkdirs();
        cn.garmevio.pnative.NativeInterface.videowriteinit(page.h264Path, 640, 640, 30, 1000000);
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        page.writeVideoFrame(frame, false);
        page.writeVideoFrame(frame, true);
        Launcher.runLooper(1000);
        assertFalse(new File(page.h264Path).exists());
        assertTrue(new File(page.outputPath).length() > "aac".length());
        assertEquals(0, page.exportMode);
        assertEquals(View.VISIBLE, page.savedLayout.getVisibility());
        assertEquals(View.VISIBLE, page.shareLayout.getVisibility());
        MainActivity.instance.onBackPressed();
    }
}
