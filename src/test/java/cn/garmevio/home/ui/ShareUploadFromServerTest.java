package cn.garmevio.home.ui;

import static cn.garmevio.share2.Flows.onScreen;
import static cn.garmevio.share2.Flows.pause;
import static cn.garmevio.share2.Flows.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.garmevio.business2.BusinessCache;
import cn.garmevio.config.ShareConfigData;
import cn.garmevio.config.ShareConfigure;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.server.AppServer;
import cn.garmevio.server.ServerJob;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page 18 through the server: a campaign poster's share is uploaded and answered with a link that serves it. */
@RunWith(RobolectricTestRunner.class)
public class ShareUploadFromServerTest {
    @Before
    public void server() throws Exception {
        AppServer.start();
    }

    @After
    public void noServer() throws Exception {
        ServerJob.end();
    }

    @Test
    public void campaignPosterShareIsUploadedAndItsLinkServesThePoster() throws Exception {
        ShareConfigure.config = new ShareConfigData();
        MainActivity activity = ServerJob.startAgain();
        ServerJob.tapHomeAd(activity);
        ServerJob.waitFor(() -> BusinessCache.getInstance(activity).getBusiness("summer") != null);
        String poster = picture("poster.jpg", 300, 400);
        // what the editor's save calls for a poster of the campaign
        activity.showPosterPage(poster, 1f, null, null, new StyleBean(), null, -1, -1, -1, null, false, "summer");
        pause(300);
        SaveSharePage page = onScreen(SaveSharePage.class);
        page.weixinButton.performClick();
        ServerJob.waitFor(() -> page.postId >= 0 && !page.shareUrls.isEmpty());
        assertEquals(1, page.postId);
        try (InputStream in = new URL((String) page.shareUrls.values().iterator().next()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Path.of(poster)), in.readAllBytes());
        }
    }
}
