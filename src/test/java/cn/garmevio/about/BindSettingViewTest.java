package cn.garmevio.about;

import static cn.garmevio.puzzle.PosterFlow.field;
import static cn.garmevio.puzzle.PosterFlow.shownRect;
import static cn.garmevio.puzzle.PosterFlow.whole;
import static cn.garmevio.share2.Flows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.garmevio.config.ShareConfigData;
import cn.garmevio.config.ShareConfigure;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.share.SharePanel;
import cn.garmevio.share3.AccountLoginView;
import cn.garmevio.share3.LoginDialog;
import cn.garmevio.share3.RegisterDialog;
import cn.garmevio.share3.RegisterView;
import cn.garmevio.utils.FileUtils;

/** About page → settings → share accounts: binding, unbinding, the account login and register dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BindSettingViewTest {
    @Before
    public void noAccountsBound() {
        ShareConfigure.config = new ShareConfigData();
    }

    private static BindSettingView openBindPage() throws Exception {
        start().showPreviewBitmap(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        pause(300);
        onScreen(AboutView.class).settingButton.performClick();
        pause(500);
        SettingsView settings = onScreen(SettingsView.class);
        // 分享账号 whole beside its account icons and arrow, each whole in the row
        assertTrue(whole(settings.shareAccountLabel));
        assertFalse(Rect.intersects(shownRect(settings.shareAccountLabel), shownRect(settings.iconsLayout)));
        for (int i = 0; i < settings.iconsLayout.getChildCount(); i++) assertTrue(whole(settings.iconsLayout.getChildAt(i)));
        settings.shareAccountLayout.performClick();
        pause(500);
        return onScreen(BindSettingView.class);
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void fill(View form, String account, String password, String failure) throws Exception {
        ((EditText) field(form, "accountInput")).setText(account);
        ((EditText) field(form, "passwordInput")).setText(password);
        ((View) field(form, "confirmButton")).performClick();
        until(() -> alertMessage().startsWith(failure));
    }

    private static LoginDialog loginAfterFailedBindCall() throws Exception {
        openBindPage().pocoBindButton.performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        return (LoginDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aboutPageSharesTheAppPictureFromAssetsThroughTheSystemSheet() throws Exception {
        MainActivity activity = start();
        activity.showPreviewBitmap(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        pause(300);
        onScreen(AboutView.class).shareButton.performClick();
        pause(300);
        onScreen(SharePanel.class).findViewById(6).performClick();
        pause(300);
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        File picture = new File(FileUtils.getRootPath() + "PocoJane/appdata/ShareAboutPic/about_share_pic.img");
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(picture.length() > 0);
        assertEquals("【限时推荐】海报大师APP-提升照片格调、极简风格的拼图", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pocoBindFallsBackToLoginWhichChecksInputAndReportsTheFailedCall() throws Exception {
        Dialog dialog = loginAfterFailedBindCall();
        AccountLoginView form = find(dialog.getWindow().getDecorView(), AccountLoginView.class);
        fill(form, "  ", "pw", "");
        assertEquals("无效用户名或E-mail!", alertMessage());
        fill(form, "someone@Example.COM", "", "");
        assertEquals("密码不能为空!", alertMessage());
        fill(form, "someone@Example.COM", "pw", "登录失败,");
        assertTrue(alertMessage(), alertMessage().startsWith("登录失败,"));
        assertTrue(dialog.isShowing());
        assertEquals("", ShareConfigure.getUid());
    }

    @Test
    public void registerFromTheLoginDialogChecksInputAndReportsTheFailedCall() throws Exception {
        Dialog login = loginAfterFailedBindCall();
        ((View) field(find(login.getWindow().getDecorView(), AccountLoginView.class), "cancelButton")).performClick();
        pause(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RegisterDialog);
        assertFalse(login.isShowing());
        RegisterView form = find(dialog.getWindow().getDecorView(), RegisterView.class);
        fill(form, "new@example.com", "", "");
        assertEquals("密码不能为空!", alertMessage());
        fill(form, "new@example.com", "secret", "注册失败,");
        assertTrue(alertMessage(), alertMessage().startsWith("注册失败,"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void qzoneBindWithoutQQAsksToInstallItAndStaysUnbound() throws Exception {
        BindSettingView page = openBindPage();
        page.qzoneBindButton.performClick();
        pause(300);
        assertEquals("还没有安装最新手机QQ，需要安装后才能绑定", alertMessage());
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        assertEquals("绑定", page.qzoneBindButton.getText().toString());
    }

    @Test
    public void unbindingSinaClearsTheStoredAccount() throws Exception {
        ShareConfigure.setSinaToken("token");
        ShareConfigure.setSinaId("42");
        ShareConfigure.saveConfig(RuntimeEnvironment.getApplication());
        BindSettingView page = openBindPage();
        assertEquals("注销", page.sinaBindButton.getText().toString());
        page.sinaBindButton.performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否解除微博绑定？", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pause(100);
        assertEquals("绑定", page.sinaBindButton.getText().toString());
        ShareConfigure.setSinaToken("stale");
        ShareConfigure.loadConfig(RuntimeEnvironment.getApplication());
        assertEquals("", ShareConfigure.getSinaToken());
        assertEquals("", ShareConfigure.getSinaId());
    }
}
