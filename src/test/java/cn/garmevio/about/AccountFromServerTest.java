package cn.garmevio.about;

import static cn.garmevio.puzzle.PosterFlow.field;
import static cn.garmevio.share2.Flows.find;
import static cn.garmevio.share2.Flows.onScreen;
import static cn.garmevio.share2.Flows.pause;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import cn.garmevio.config.ShareConfigData;
import cn.garmevio.config.ShareConfigure;
import cn.garmevio.login.LoginView;
import cn.garmevio.server.AppServer;
import cn.garmevio.server.ServerJob;
import cn.garmevio.share3.AccountLoginView;
import cn.garmevio.share3.RegisterView;
import cn.garmevio.share3.ShareBindView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings → share accounts → the app's own account through the server: register then login, and a bind. */
@RunWith(RobolectricTestRunner.class)
public class AccountFromServerTest {
    @Before
    public void server() throws Exception {
        AppServer.start();
    }

    @After
    public void noServer() throws Exception {
        ServerJob.end();
    }

    @Before
    public void noAccountsBound() {
        ShareConfigure.config = new ShareConfigData();
    }

    private static BindSettingView openBindPage() throws Exception {
        ServerJob.start().showPreviewBitmap(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        pause(300);
        onScreen(AboutView.class).settingButton.performClick();
        pause(500);
        onScreen(SettingsView.class).shareAccountLayout.performClick();
        pause(500);
        return onScreen(BindSettingView.class);
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** From the login dialog on screen: its register form filled in and confirmed. */
    public static void register(String account, String password) throws Exception {
        Dialog login = ShadowDialog.getLatestDialog();
        ((View) field(find(login.getWindow().getDecorView(), AccountLoginView.class), "cancelButton")).performClick();
        pause(300);
        RegisterView form = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RegisterView.class);
        ((EditText) field(form, "accountInput")).setText(account);
        ((EditText) field(form, "passwordInput")).setText(password);
        ((View) field(form, "confirmButton")).performClick();
        pause(2000);
    }

    @Test
    public void registeredAccountLogsInAndIsBound() throws Exception {
        BindSettingView page = openBindPage();
        page.pocoBindButton.performClick();
        pause(1500);
        // a password with the query's own symbols in it
        register("ann@example.com", "p&ss +1");
        // the register dialog hands the new account to the login dialog
        LoginView login = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), LoginView.class);
        ((View) field(login, "confirmButton")).performClick();
        pause(2000);
        assertEquals("登录成功", alert());
        assertEquals("100001", ShareConfigure.getUid());
        assertEquals("ann@example.com", ShareConfigure.getUsername());
        assertEquals("注销", page.pocoBindButton.getText().toString());
    }

    @Test
    public void registeringATakenAddressFails() throws Exception {
        openBindPage().pocoBindButton.performClick();
        pause(1500);
        register("bob@example.com", "secret");
        ShadowDialog.getLatestDialog().dismiss();
        onScreen(BindSettingView.class).pocoBindButton.performClick();
        pause(1500);
        register("bob@example.com", "other");
        assertEquals("注册失败,该邮箱已被注册", alert());
    }

    @Test
    public void weiboSignInIsBoundToAnAccountOfTheServer() throws Exception {
        // the user signed in with Weibo earlier (Weibo's own sign-in stays a stand-in)
        ShareConfigure.setSinaToken("sinaToken");
        ShareConfigure.setSinaId("42");
        ShareConfigure.saveConfig(RuntimeEnvironment.getApplication());
        BindSettingView page = openBindPage();
        page.pocoBindButton.performClick();
        pause(2000);
        ShareBindView offer = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ShareBindView.class);
        ((View) field(offer, "sureButton")).performClick();
        pause(1000);
        assertEquals("100001", ShareConfigure.getUid());
        assertEquals(32, ShareConfigure.getPsw().length());
        assertEquals("sinaweibo2_42", ShareConfigure.getUsername());
        assertEquals("注销", page.pocoBindButton.getText().toString());
    }
}
