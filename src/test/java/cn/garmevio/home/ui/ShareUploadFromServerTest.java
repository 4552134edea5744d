package cn.garmevio.home.ui;

import static cn.garmevio.puzzle.PosterFlow.field;
import static cn.garmevio.share2.Flows.find;
import static cn.garmevio.share2.Flows.onScreen;
import static cn.garmevio.share2.Flows.pause;
import static cn.garmevio.share2.Flows.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.garmevio.about.AccountFromServerTest;
import cn.garmevio.business2.BusinessCache;
import cn.garmevio.config.ShareConfigData;
import cn.garmevio.config.ShareConfigure;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.login.LoginView;
import cn.garmevio.model.StyleBean;
import cn.garmevio.server.AppServer;
import cn.garmevio.server.ServerJob;
import cn.garmevio.share.dialog.ShareEditLayout;
import cn.garmevio.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Page 18 through the server: a campaign poster's share is uploaded and answered with a link that serves it. */
@RunWith(RobolectricTestRunner.class)
public class ShareUploadFromServerTest {
    String poster;

    @Before
    public void server() throws Exception {
        AppServer.start();
    }

    @After
    public void noServer() throws Exception {
        ServerJob.end();
    }

    /** No account bound; the campaign opened from the home ad, then the share page of a poster saved for it. */
    SaveSharePage openSharePage() throws Exception {
        ShareConfigure.config = new ShareConfigData();
        MainActivity activity = ServerJob.startAgain();
        ServerJob.tapHomeAd(activity);
        ServerJob.waitFor(() -> BusinessCache.getInstance(activity).getBusiness("summer") != null);
        poster = picture("poster.jpg", 300, 400);
        // what the editor's save calls for a poster of the campaign
        activity.showPosterPage(poster, 1f, null, null, new StyleBean(), null, -1, -1, -1, null, false, "summer");
        pause(300);
        return onScreen(SaveSharePage.class);
    }

    @Test
    public void campaignPosterShareIsUploadedAndItsLinkServesThePoster() throws Exception {
        SaveSharePage page = openSharePage();
        page.weixinButton.performClick();
        ServerJob.waitFor(() -> page.postId >= 0 && !page.shareUrls.isEmpty());
        assertEquals(1, page.postId);
        try (InputStream in = new URL((String) page.shareUrls.values().iterator().next()).openStream()) {
            // the share copy the page saved, not the original
            assertArrayEquals(Files.readAllBytes(Path.of(FileUtils.getSdcardPath() + "SampleJane/appdata/Resource/ShareImg/poster.jpg")), in.readAllBytes());
        }
    }

    /** The contents of the account posts the server keeps. */
    static List<String> accountPosts() {
        List<String> posts = new ArrayList<>();
        try {
            File dir = field(field(AppServer.start(), "posts"), "dir");
            for (File f : new File(dir, "posts").listFiles()) {
                Properties p = new Properties();
                try (InputStream in = new FileInputStream(f)) {
                    p.load(in);
                }
                if (p.getProperty("uid") != null) posts.add(p.getProperty("content"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return posts;
    }

    /** The own-account share sent from the page, then a new account registered and logged in. */
    static void shareToOwnAccountAfterALogin(SaveSharePage page) throws Exception {
        page.pocoButton.performClick();
        pause(500);
        ((View) field(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ShareEditLayout.class), "sendButton")).performClick();
        pause(2000);
        AccountFromServerTest.register("ann@example.com", "secret");
        ((View) field(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), LoginView.class), "confirmButton")).performClick();
    }

    @Test
    public void ownAccountShareAfterALoginIsPostedOnceWithTheCampaignLink() throws Exception {
        SaveSharePage page = openSharePage();
        shareToOwnAccountAfterALogin(page);
        ServerJob.waitFor(() -> !page.shareUrls.isEmpty());
        String link = (String) page.shareUrls.values().iterator().next();
        ServerJob.waitFor(() -> accountPosts().stream().anyMatch(post -> post.endsWith(link)));
        assertEquals(1, accountPosts().size());
    }

    @Test
    public void ownAccountShareOfAPosterOutsideACampaignIsPostedOnce() throws Exception {
        ShareConfigure.config = new ShareConfigData();
        MainActivity activity = ServerJob.startAgain();
        // no campaign key, so no share record is submitted before the share
        activity.showPosterPage(picture("plain.jpg", 300, 400), 1f, null, null, new StyleBean(), null, -1, -1, -1, null, false, null);
        pause(300);
        shareToOwnAccountAfterALogin(onScreen(SaveSharePage.class));
        ServerJob.waitFor(() -> !accountPosts().isEmpty());
        pause(1000);
        assertEquals(1, accountPosts().size());
    }
}
