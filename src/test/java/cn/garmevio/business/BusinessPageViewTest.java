package cn.garmevio.business;

import static cn.garmevio.business2.CampaignFixture.campaign;
import static cn.garmevio.business2.CampaignFixture.find;
import static cn.garmevio.business2.CampaignFixture.openFromHomeAd;
import static cn.garmevio.business2.CampaignFixture.tap;
import static cn.garmevio.business2.CampaignFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.garmevio.Launcher;
import cn.garmevio.business.ui.BusinessView;
import cn.garmevio.business2.BusinessCache;
import cn.garmevio.http.LocalServer;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.share.bind.TemplateDownloadView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessPageViewTest {
    /** Opens the campaign from the home ad and taps its picture: the gallery. */
    private static BusinessPageView openGallery(String id, String info) throws Exception {
        campaign(id, info);
        MainActivity activity = openFromHomeAd(id);
        // The campaign's downloaded picture is its second child.
        find(activity.getWindow().getDecorView(), BusinessView.class).getChildAt(1).performClick();
        Launcher.runLooper(1000);
        assertEquals(16, activity.getCurrentPage());
        BusinessPageView page = (BusinessPageView) activity.getRootPage();
        Launcher.screenshot(activity, "campaign-16.png");
        return page;
    }

    private static void tapItem(BusinessPageView page) throws Exception {
        Thread.sleep(1100);
        tap(page.gallery);
        Launcher.runLooper(500);
    }

    @Test
    public void galleryItemOpensTheChooserInShareModeWithTheKey() throws Exception {
        tapItem(openGallery("summer", "Template.json"));
        MainActivity activity = MainActivity.instance;
        assertEquals(5, activity.getCurrentPage());
        Object[] params = activity.getPageParams(5);
        assertNotNull(params[4]);
        assertEquals(true, params[5]);
        assertEquals("summer", params[6]);
        assertEquals(false, params[7]);
    }

    @Test
    public void videoCampaignItemOpensTheChooserForItsTemplateFolder() throws Exception {
        tapItem(openGallery("video01", "Template001"));
        Object[] params = MainActivity.instance.getPageParams(5);
        assertEquals(true, params[7]);
        assertEquals(5, params[2]);
        assertTrue(((String) params[8]).endsWith("Business/video01/t1/Template001"));
    }

    @Test
    public void failedAndTemplatelessDownloadsLeaveTheGalleryForAnotherTry() throws Exception {
        LocalServer server = new LocalServer();
        BusinessPageView page = openGallery("video02", server.put("/x", new byte[0]).replace("/x", "/t1.zip"));
        for (int i = 0; i < 2; i++) {
            int toasts = ShadowToast.shownToastCount();
            tapItem(page);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
            assertNull(find(MainActivity.instance.getWindow().getDecorView(), TemplateDownloadView.class));
            assertEquals(16, MainActivity.instance.getCurrentPage());
            server.put("/t1.zip", LocalServer.zip("readme.txt", "no template"));
        }
        assertEquals(2, server.requests.size());
        server.stop();
    }

    @Test
    public void templateDownloadNeedsANetwork() throws Exception {
        BusinessPageView page = openGallery("video03", "http://img.example/t1.zip");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapItem(page);
        assertEquals("无网络连接，无法下载！", ShadowToast.getTextOfLatestToast());
        assertEquals(16, MainActivity.instance.getCurrentPage());
    }

    @Test
    public void itemsWithoutThumbnailAreLeftOutAndUnknownIdsFindNothing() throws Exception {
        String dir = campaign("video04", "Template001");
        new File(dir + "t1/thumb.img").delete();
        BusinessCache.getInstance(RuntimeEnvironment.getApplication()).loadFromFile("video04", dir + "business.json");
        BusinessPageView page = new BusinessPageView(RuntimeEnvironment.getApplication());
        page.setData(null, "video04", true);
        assertEquals(0, page.imageMap.size());
        assertEquals("t1", page.findItem("t1").fileTrackingId);
        assertNull(page.findItem("t9"));
    }
}
