package cn.garmevio.share.bind;

import static cn.garmevio.puzzle.PosterFlow.all;
import static cn.garmevio.puzzle.PosterFlow.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.widget.TextView;

import cn.garmevio.Launcher;
import cn.garmevio.business.PageImageData;
import cn.garmevio.business.ui.BusinessView;
import cn.garmevio.business2.BusinessCache;
import cn.garmevio.business2.CampaignFixture;
import cn.garmevio.carousel.CarouselView;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.puzzle.PosterFlow;
import cn.garmevio.server.AppServer;
import cn.garmevio.server.ServerJob;
import cn.garmevio.utils.ScreenUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.jcodec.common.Codec;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video poster (page 19) as a user reaches it through the server's video campaign, played, saved as an mp4 and shared. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerViewTest {
    @Before
    public void server() throws Exception {
        AppServer.start();
    }

    @After
    public void noServer() throws Exception {
        ServerJob.end();
    }

    /** From the home page: the video ad (15), its gallery (16), the template's download and five photos picked in the chooser. */
    private static VideoMakerView openFromTheVideoAd(MainActivity activity) throws Exception {
        CarouselView carousel = CampaignFixture.find(activity.getWindow().getDecorView(), CarouselView.class);
        Map<?, ?> items = field(activity.getRootPage(), "items");
        for (int i = 0; i < 8 && !"AdvJane://?id=video".equals(((PageImageData) items.get(field(carousel, "currentIndex"))).getFileIdOrUrl()); i++) {
            CampaignFixture.swipe(carousel);
        }
        CampaignFixture.tap(carousel);
        Launcher.runLooper(1000);
        assertEquals(15, activity.getCurrentPage());
        ServerJob.waitFor(() -> BusinessCache.getInstance(activity).getBusiness("video") != null);
        Launcher.runLooper(1000);
        CampaignFixture.find(activity.getWindow().getDecorView(), BusinessView.class).getChildAt(1).performClick();
        Launcher.runLooper(1000);
        assertEquals(16, activity.getCurrentPage());
        PosterFlow.frame();
        Thread.sleep(1100);
        CampaignFixture.tap((View) field(activity.getRootPage(), "gallery"));
        ServerJob.waitFor(() -> activity.getCurrentPage() == 5);
        PosterFlow.settle();
        View chooser = (View) activity.getRootPage();
        List<View> cells = all(chooser, "AppCellView");
        cells.removeIf(c -> !c.isShown());
        for (int i = 0; i < 5; i++) {
            cells.get(i).performClick();
            PosterFlow.settle();
        }
        ((View) field(all(chooser, "BottomBar").get(0), "nextButton")).performClick();
        ServerJob.waitFor(() -> activity.getCurrentPage() == 19);
        return (VideoMakerView) activity.getRootPage();
    }

    @Test
    public void videoAdsPosterOfOwnPicturesPlaysIsSavedAsAnMp4AndItsShareUploadsIt() throws Exception {
        ServerJob.startAndFetch();
        MainActivity activity = PosterFlow.start(0xffcc3333, 0xff33aa33, 0xff3355cc, 0xffddbb22, 0xff22bbcc);
        // the phone has OpenGL ES 2, which the poster's GL view asks for
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        VideoMakerView page = openFromTheVideoAd(activity);
        PosterFlow.settle();
        assertTrue(PosterFlow.whole(page.saveButtonGroup.getChildAt(1))); // 保存 under its icon
        File cut = new File(ScreenUtils.getSdcardPath() + "/PhotoApp/appdata/cutphotos");
        assertEquals(5, page.cutPhotoPaths.length);
        assertTrue(cut.isDirectory());
        assertTrue(page.audioPath.endsWith("Business/video/801/Template001/music.aac"));
        assertEquals(12, page.framePaths.size());

        // the poster plays with its music (whose length the host's player is told) to its end, where its cover comes back
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(page.audioPath), new ShadowMediaPlayer.MediaInfo(400, 0));
        page.coverLayout.performClick();
        assertTrue(page.mediaPlayer.isPlaying());
        ServerJob.waitFor(() -> page.coverLayout.getVisibility() == View.VISIBLE);

        // a moment later (the ended preview keeps asking to start again) the user saves
        Thread.sleep(200);
        page.saveButtonGroup.performClick();
        ServerJob.waitFor(() -> page.savedLayout.getVisibility() == View.VISIBLE);
        Launcher.screenshot(activity, "video-saved.png");
        assertEquals("已保存", ((TextView) page.savedLayout.getChildAt(1)).getText().toString());
        // the preview is built again once: big picture, progress animation, video and cover
        assertEquals(4, page.previewLayout.getChildCount());
        File mp4 = new File(page.outputPath);
        assertFalse(new File(page.h264Path).exists());
        try (MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(mp4))) {
            // every frame from the first to the second-to-last, the last one being written as the end
            assertEquals(page.framePaths.size() - 1, demuxer.getVideoTrack().getMeta().getTotalFrames());
            assertEquals(Codec.H264, demuxer.getVideoTrack().getMeta().getCodec());
            assertEquals(Codec.AAC, demuxer.getAudioTracks().get(0).getMeta().getCodec());
            assertTrue(demuxer.getAudioTracks().get(0).getMeta().getTotalFrames() > 0);
        }

        page.weixinBtn.performClick();
        ServerJob.waitFor(() -> page.postId >= 0);
        try (InputStream in = new URL("http://res.example/uploads/" + page.postId + "_" + mp4.getName()).openStream()) {
            assertArrayEquals(Files.readAllBytes(mp4.toPath()), in.readAllBytes());
        }

        // back closes the share, then leaves the poster, which stops and drops its cut photos
        activity.onBackPressed();
        Launcher.runLooper(500);
        activity.onBackPressed();
        Launcher.runLooper(500);
        assertNotEquals(19, activity.getCurrentPage());
        assertTrue(page.stopping);
        assertFalse(cut.exists());
    }
}
