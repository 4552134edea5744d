package cn.garmevio.login;

import static cn.garmevio.share2.Flows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.garmevio.StyleIds;

/** The sign-in that follows a registration (share3.WeiboLoginCallback opens it with the new account). */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    @Test
    public void signingInWithTheRegisteredAccountClosesTheDialogAndReportsTheFailedCall() throws Exception {
        LoginDialog dialog = new LoginDialog(start(), StyleIds.dialogfullscreen);
        dialog.setAccountInfo("new@example.com", "secret", "");
        dialog.show();
        dialog.loginView.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("正在登录...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        until(() -> !dialog.progressDialog.isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("登录失败,"));
    }
}
