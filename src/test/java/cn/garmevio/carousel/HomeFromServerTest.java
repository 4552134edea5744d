package cn.garmevio.carousel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import cn.garmevio.Launcher;
import cn.garmevio.applist.ChooserView;
import cn.garmevio.business.PageImageData;
import cn.garmevio.business2.CampaignFixture;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.puzzle.PosterFlow;
import cn.garmevio.server.AppServer;
import cn.garmevio.server.ServerJob;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home page through the server: its ad list and pictures, its home order of templates, and a tap on one of them. */
@RunWith(RobolectricTestRunner.class)
public class HomeFromServerTest {
    @Before
    public void server() throws Exception {
        AppServer.start();
    }

    @After
    public void noServer() throws Exception {
        ServerJob.end();
    }

    @Test
    public void nextStartShowsTheServersAdThenItsTemplatesInItsOrder() throws Exception {
        MainActivity activity = ServerJob.startAgain();
        Launcher.screenshot(activity, "server-home.png");
        HomePageView home = (HomePageView) activity.getRootPage();
        PageImageData ad = (PageImageData) home.items.get(0);
        assertTrue(ad.isAdv());
        assertEquals("AdvJane://?id=summer", ad.getFileIdOrUrl());
        assertArrayEquals(ServerJob.content("ads/hp1.png"), Files.readAllBytes(new File((String) ad.getPicture()).toPath()));
        assertEquals("601", ((PageImageData) home.items.get(1)).getFileIdOrUrl());
        // the second ad stands between them
        assertEquals("602", ((PageImageData) home.items.get(3)).getFileIdOrUrl());
        assertArrayEquals(ServerJob.content("templates/PhotoSplice/602/602_cover.png"),
                Files.readAllBytes(new File((String) ((PageImageData) home.items.get(3)).getPicture()).toPath()));
    }

    @Test
    public void tapOnAServerTemplateDownloadsItThenOpensThePhotoChooserWithIt() throws Exception {
        MainActivity activity = ServerJob.startAgain();
        CarouselView carousel = CampaignFixture.find(activity.getWindow().getDecorView(), CarouselView.class);
        CampaignFixture.swipe(carousel); // to the next item, the server's template 601
        CampaignFixture.tap(carousel);
        ServerJob.waitFor(() -> activity.getCurrentPage() == 5);
        ChooserView chooser = (ChooserView) activity.getRootPage();
        assertEquals("601", ((StyleBean) PosterFlow.field(chooser, "styleBean")).themeData.fileTrackingId);
        assertNotNull(PosterFlow.field(chooser, "chooseListener"));
    }
}
