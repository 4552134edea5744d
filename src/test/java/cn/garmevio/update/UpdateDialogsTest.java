package cn.garmevio.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.garmevio.Launcher;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.AppSettings;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.services.ApkUpdateService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the app shows for each answer of the update service, and what its buttons send back. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogsTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        AppConfig2.settings = new AppSettings();
        UpdateManager.reset();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = (MainActivity) Launcher.launch(intent).get(); // the start checks silently
        ShadowAlertDialog.reset();
    }

    /** An answer as ApkUpdateService broadcasts it. */
    void answer(String cmd, String info, String ver) {
        Intent intent = new Intent("cn.garmevio.jane.MainActivity").putExtra("cmd", cmd);
        activity.getApplicationContext().sendBroadcast(intent.putExtra("info", info).putExtra("ver", ver));
        Launcher.runLooper(100);
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Launcher.runLooper(100);
    }

    @Test
    public void aSkippedVersionStaysQuietUnlessTheUserAsksAndSkippingStopsTheService() throws Exception {
        AppConfig2.setDontUpdateVersion("12");
        answer("query_update", "fixes", "12");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        answer("query_update", "new templates", "13");
        assertEquals("new templates", message(ShadowAlertDialog.getLatestAlertDialog()));
        press(DialogInterface.BUTTON_NEUTRAL); // 忽略此版本
        assertEquals("13", AppConfig2.getDontUpdateVersion());
        assertEquals("android.intent.action.STOP_SERVICE_ITEM_RECEIVER", lastBroadcast().getAction());
        assertEquals(ApkUpdateService.class.getName(), lastBroadcast().getStringExtra("extra.class"));
        assertNull(UpdateManager.receiver);
    }

    @Test
    public void theDialogsButtonsSendTheServiceItsCommands() throws Exception {
        answer("query_update", "new templates", "13");
        press(DialogInterface.BUTTON_POSITIVE); // 立即更新
        assertEquals("cn.garmevio.updateVersion.UpdateService", lastBroadcast().getAction());
        assertEquals("download", lastBroadcast().getStringExtra("cmd"));

        answer("query_install", null, null);
        assertEquals("新版本已下载完成,是否安装?", message(ShadowAlertDialog.getLatestAlertDialog()));
        press(DialogInterface.BUTTON_POSITIVE); // 安装
        assertEquals("install", lastBroadcast().getStringExtra("cmd"));
    }

    @Test
    public void noUpdateAndFailuresShowOnlyForACheckTheUserAskedFor() throws Exception {
        answer("update_no", null, null);
        answer("update_fail", null, null);
        answer("download_fail", "", null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        answer("download_fail", "更新下载失败,连接服务器失败!", null);
        assertEquals("更新下载失败,连接服务器失败!", message(ShadowAlertDialog.getLatestAlertDialog()));
        UpdateManager.startUpdate(activity, true, null);
        assertTrue(UpdateManager.progressDialog.isShowing());
        answer("update_no", null, null);
        assertNull(UpdateManager.progressDialog);
        assertEquals("已经是最新版本", message(ShadowAlertDialog.getLatestAlertDialog()));
    }
}
