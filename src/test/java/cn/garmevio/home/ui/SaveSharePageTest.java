package cn.garmevio.home.ui;

import static cn.garmevio.puzzle.PosterFlow.field;
import static cn.garmevio.puzzle.PosterFlow.shownRect;
import static cn.garmevio.share2.Flows.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.garmevio.config.ShareConfigData;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.config.ShareConfigure;
import cn.garmevio.download.AdManager;
import cn.garmevio.model.StyleBean;
import cn.garmevio.share.dialog.SharePage;
import cn.garmevio.utils.FileUtils;

/** Page 18 (after a poster save): a share is first reported to the tracking server, which is out of reach here. */
@RunWith(RobolectricTestRunner.class)
public class SaveSharePageTest {
    @Before
    public void noAccountsBound() {
        ShareConfigure.config = new ShareConfigData();
    }

    /** The page for a saved poster, its WeChat share tapped and failed. */
    private static SaveSharePage failedWechatShare() throws Exception {
        start().showPosterPage(picture("poster.jpg", 300, 400), 1f, null, null, new StyleBean(), null, -1, -1, -1, null, false, "1001");
        pause(300);
        SaveSharePage page = onScreen(SaveSharePage.class);
        page.weixinButton.performClick();
        pause(300);
        SharePage sharePage = onScreen(SharePage.class);
        TextView status = field(sharePage, "statusLabel");
        until(() -> !"正在分享...".equals(status.getText().toString()));
        assertEquals("分享失败！", status.getText().toString());
        return page;
    }

    @Test
    public void wechatShareFailsWhenTheTrackingUploadFailsThenThePageCloses() throws Exception {
        SaveSharePage page = failedWechatShare();
        pause(2000);
        assertNull(onScreen(SharePage.class));
        assertSame(page, onScreen(SaveSharePage.class));
    }

    @Test
    public void backBeforeTheFailedShareClosesItselfClosesOnlyTheSharePage() throws Exception {
        SaveSharePage page = failedWechatShare();
        MainActivity.instance.onBackPressed();
        pause(2000);
        assertNull(onScreen(SharePage.class));
        assertSame(page, onScreen(SaveSharePage.class));
        assertNotEquals("再按一次返回键退出海报大师", ShadowToast.getTextOfLatestToast()); // no second back's exit prompt
    }

    @Test
    public void addTextOpensThePosterOnPageFour() throws Exception {
        MainActivity activity = start();
        activity.showPosterPage(picture("poster.jpg", 300, 400), 0.5f, null, null, new StyleBean(), null, -1, -1, -1, null, false, "1001");
        pause(300);
        SaveSharePage page = onScreen(SaveSharePage.class);
        assertTrue(shownRect(page.posterView).bottom <= shownRect(page.backButton).top); // the preview whole above the add-text row
        page.backButton.performClick();
        pause(300);
        assertEquals(4, activity.getCurrentPage());
    }

    @Test
    public void theDownloadedShareAdShowsInTheBottomBar() throws Exception {
        MainActivity activity = start();
        File xml = new File(FileUtils.getRootPath() + "PocoJane/appdata/Adv/mainad.xml");
        xml.getParentFile().mkdirs();
        Files.writeString(xml.toPath(), "<adv><pos id=\"share\"><pic>" + picture("share.png", 320, 50) + "</pic></pos></adv>");
        AdManager.getInstance().loadLocalBundle();
        activity.showPosterPage(picture("poster.jpg", 300, 400), 1f, null, null, new StyleBean(), null, -1, -1, -1, null, false, "1001");
        pause(300);
        SaveSharePage page = onScreen(SaveSharePage.class);
        assertEquals(View.VISIBLE, page.adBar.getVisibility());
        assertEquals(1, page.adBarState);
    }
}
