package cn.garmevio.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.garmevio.Launcher;
import cn.garmevio.business.ui.BusinessView;
import cn.garmevio.business2.BusinessCache;
import cn.garmevio.business2.CampaignFixture;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.server.AppServer;
import cn.garmevio.server.ServerJob;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A campaign through the server's business API: opened from the home ad (page 15), its gallery (page 16) and template. */
@RunWith(RobolectricTestRunner.class)
public class CampaignFromServerTest {
    @Before
    public void server() throws Exception {
        AppServer.start();
    }

    @After
    public void noServer() throws Exception {
        ServerJob.end();
    }

    @Test
    public void homeAdOpensTheServersCampaignWhoseGalleryTemplateOpensThePhotoChooser() throws Exception {
        MainActivity activity = ServerJob.startAgain();
        ServerJob.tapHomeAd(activity);
        assertEquals(15, activity.getCurrentPage());
        BusinessCache cache = BusinessCache.getInstance(activity);
        ServerJob.waitFor(() -> cache.getBusiness("summer") != null);
        assertEquals("Summer", cache.getBusinessName("summer"));
        assertArrayEquals(ServerJob.content("campaigns/summer/bg.png"), Files.readAllBytes(Path.of(cache.getBgImage("summer"))));
        Launcher.runLooper(1000);
        // the campaign's downloaded picture is the page's second child
        CampaignFixture.find(activity.getWindow().getDecorView(), BusinessView.class).getChildAt(1).performClick();
        Launcher.runLooper(1000);
        assertEquals(16, activity.getCurrentPage());
        BusinessPageView gallery = (BusinessPageView) activity.getRootPage();
        assertEquals("701", ((PageImageData) gallery.imageMap.get(0)).getFileIdOrUrl());
        Launcher.screenshot(activity, "server-campaign.png");
        Thread.sleep(1100);
        CampaignFixture.tap(gallery.gallery);
        Launcher.runLooper(1500);
        assertEquals(5, activity.getCurrentPage());
        Object[] chooser = activity.getPageParams(5);
        assertEquals("summer", chooser[6]);
        assertEquals("ffe08a", ((StyleBean) chooser[4]).bgColor);
    }
}
