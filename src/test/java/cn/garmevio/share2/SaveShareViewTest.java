package cn.garmevio.share2;

import static cn.garmevio.puzzle.PosterFlow.field;
import static cn.garmevio.puzzle.PosterFlow.shownRect;
import static cn.garmevio.share2.Flows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.garmevio.gif.GifImageView;
import cn.garmevio.config.ShareConfigData;
import cn.garmevio.config.ShareConfigure;
import cn.garmevio.imageview.PreviewLayout;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.StyleBean;
import cn.garmevio.model.ThemeData;
import cn.garmevio.share.ShareEditView;
import cn.garmevio.share.SharePageView;
import cn.garmevio.share.SharePanel;
import cn.garmevio.share3.LoginDialog;
import cn.garmevio.shareWeibo.WebViewActivity;
import cn.garmevio.tobeauty.ToBeautyView;
import cn.garmevio.utils.FileUtils;

/** Page 3 (after a collage or text save): its share buttons, preview and partner promo. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareViewTest {
    @Before
    public void noAccountsBound() {
        ShareConfigure.config = new ShareConfigData();
    }

    private static SaveShareView open(String path, StyleBean style) throws Exception {
        MainActivity activity = start();
        activity.showPuzzlePage(path, 1f, null, null, style, null, -1, -1, -1, null, false);
        pause(300);
        return onScreen(SaveShareView.class);
    }

    private static String status() throws Exception {
        return ((TextView) field(onScreen(SharePageView.class), "statusText")).getText().toString();
    }

    /** Taps a share button that opens the edit dialog, then its send button. */
    private static void sendFromDialog(View button) throws Exception {
        button.performClick();
        pause(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View send = field(find(dialog.getWindow().getDecorView(), ShareEditView.class), "sendButton");
        send.performClick();
        pause(1500);
    }

    @Test
    public void momentsWithoutWeChatSaysSoShowsFailureAndCloses() throws Exception {
        SaveShareView page = open(picture("saved.jpg", 600, 800), new StyleBean());
        page.friendsBtn.performClick();
        pause(500);
        assertEquals("还没有安装微信，需要安装后才能分享", ShadowToast.getTextOfLatestToast());
        assertEquals("分享失败！", status());
        assertTrue(new File(FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/ShareImg/saved.jpg").exists());
        pause(2000);
        assertNull(onScreen(SharePageView.class));
        assertSame(page, onScreen(SaveShareView.class));
    }

    @Test
    public void backBeforeTheFailedShareClosesItselfClosesOnlyTheSharePage() throws Exception {
        SaveShareView page = open(picture("saved.jpg", 600, 800), new StyleBean());
        page.friendsBtn.performClick();
        pause(500);
        assertEquals("分享失败！", status());
        MainActivity.instance.onBackPressed();
        pause(2000);
        assertNull(onScreen(SharePageView.class));
        assertSame(page, onScreen(SaveShareView.class));
        assertEquals("还没有安装微信，需要安装后才能分享", ShadowToast.getTextOfLatestToast()); // no second back, no exit prompt
    }

    @Test
    public void systemShareSheetGetsTheShareCopyAndItsReturnCountsAsSuccess() throws Exception {
        SaveShareView page = open(picture("sheet.jpg", 600, 800), new StyleBean());
        page.pasteBtn.performClick();
        pause(300);
        SharePanel panel = onScreen(SharePanel.class);
        sendFromDialog(panel.findViewById(6));
        MainActivity activity = MainActivity.instance;
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/ShareImg/sheet.jpg")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("分享成功！", status());
        pause(100);
        assertNull(onScreen(SharePageView.class));
    }

    @Test
    public void weiboOpensTheOAuthPageAndADeniedRedirectFailsTheShare() throws Exception {
        SaveShareView page = open(picture("weibo.jpg", 600, 800), new StyleBean());
        sendFromDialog(page.weiboBtn);
        Intent auth = shadowOf(MainActivity.instance).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), auth.getComponent().getClassName());
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, auth).setup();
        WebView webView = find(web.get().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://api.weibo.com/oauth2/authorize?client_id="));
        String redirect = auth.getStringExtra("callback") + "?error=access_denied&error_description=denied";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        pause(100);
        assertTrue(web.get().isFinishing());
        web.pause().stop().destroy();
        pause(1000);
        assertEquals("分享失败！", status());
    }

    @Test
    public void qzoneWithoutQQAsksToInstallItAndFails() throws Exception {
        SaveShareView page = open(picture("qzone.jpg", 600, 800), new StyleBean());
        sendFromDialog(page.qzoneBtn);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("还没有安装最新手机QQ，需要安装后才能绑定", shadowOf(alert).getMessage().toString());
        assertEquals("分享失败！", status());
    }

    @Test
    public void pocoWithoutAccountFallsBackToTheLoginDialogWhenTheBindCallFails() throws Exception {
        SaveShareView page = open(picture("poco.jpg", 600, 800), new StyleBean());
        sendFromDialog(page.pocoBtn);
        until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        assertTrue(dialog.isShowing());
        pause(300);
        Object login = field(dialog, "loginView"); // the other accounts' icons side by side, each its own tap
        Rect qzone = shownRect(field(login, "qzoneButton")), weibo = shownRect(field(login, "sinaButton")), qq = shownRect(field(login, "qqButton"));
        assertFalse(qzone.isEmpty() || weibo.isEmpty() || qq.isEmpty());
        assertFalse(Rect.intersects(qzone, weibo) || Rect.intersects(weibo, qq) || Rect.intersects(qzone, qq));
    }

    @Test
    public void pictureOpensTheScrollingPreviewWhenLongAndTheGifPreviewFittedToTheScreen() throws Exception {
        SaveShareView page = open(picture("long.jpg", 300, 2000), new StyleBean());
        page.picView.performClick();
        pause(300);
        assertNotNull(onScreen(ScrollPreviewLayout.class));
        page = open(picture("anim.gif", 640, 320), new StyleBean());
        page.picView.performClick();
        pause(300);
        PreviewLayout preview = onScreen(PreviewLayout.class);
        GifImageView gif = find(preview, GifImageView.class);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertEquals(View.GONE, ((View) field(preview, "imageView")).getVisibility());
        assertEquals(MainActivity.instance.getWindow().getDecorView().getWidth(), gif.getWidth());
        assertEquals(gif.getWidth() / 2, gif.getHeight());
    }

    @Test
    public void beautyButtonShowsThePartnerPromoWhenItsAdIsDownloaded() throws Exception {
        String dir = FileUtils.getSdcardPath() + "PhotoApp/appdata/ToBeauty/";
        new File(dir).mkdirs();
        FileUtils.writeFile(dir + "tobeauty.xml", FileUtils.stringToStream("<date>20240101</date><pic>http%3A%2F%2Fads.example%2Fp.jpg</pic>"));
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir + "tobeauty.img"));
        SaveShareView page = open(picture("beauty.jpg", 600, 800), new StyleBean());
        page.beautyBtn.performClick();
        pause(300);
        ToBeautyView promo = onScreen(ToBeautyView.class);
        // the partner app is not installed: its download page needs a browser, and there is none
        ((View) field(promo, "toBeautyButton")).performClick();
        pause(300);
        assertEquals("下载美人相机失败,请安装浏览器", ShadowToast.getTextOfLatestToast());
        assertNull(onScreen(ToBeautyView.class));
    }

    private static int[] shareCopySize(int theme, String proportion, int w, int h) throws Exception {
        StyleBean style = new StyleBean();
        style.themeData = new ThemeData();
        style.themeData.theme = theme;
        style.themeData.resArr = new HashMap();
        style.themeData.resArr.put("proportion", proportion);
        SaveShareView page = open(picture("p" + theme + ".jpg", w, h), style);
        page.friendsBtn.performClick();
        pause(300);
        BufferedImage copy = ImageIO.read(new File(FileUtils.getSdcardPath() + "PocoJane/appdata/Resource/ShareImg/p" + theme + ".jpg"));
        return new int[] { copy.getWidth(), copy.getHeight() };
    }

    @Test
    public void shareCopyIsShrunkToTheThemeBox() throws Exception {
        assertArrayEquals(new int[] { 1080, 1080 }, shareCopySize(0, "square", 2160, 2160));
        // theme 2 limits only the width
        assertArrayEquals(new int[] { 768, 1500 }, shareCopySize(2, "any", 1536, 3000));
        // a copy is scaled only when the source is at least as tall as the box
        assertArrayEquals(new int[] { 2160, 1000 }, shareCopySize(3, "vertical", 2160, 1000));
    }
}
