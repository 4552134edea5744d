package cn.garmevio.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import cn.garmevio.plugin.FileMd5;
import cn.garmevio.server.AppServer;
import cn.garmevio.server.ServerJob;
import cn.garmevio.services.ApkUpdateService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The update check and the hot patch at start through the server; the update service's other answers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFromServerTest {
    @Before
    public void server() throws Exception {
        AppServer.start();
    }

    @After
    public void noServer() throws Exception {
        ServerJob.end();
    }

    private static AlertDialog offer() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && "发现新版本".equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
    }

    @Test
    public void startFindsTheNewerVersionDownloadsItsApkAndOffersToInstallIt() throws Exception {
        ServerJob.start();
        ServerJob.waitFor(() -> offer() != null);
        assertEquals("新版本：模板更多，分享更快。", shadowOf(offer()).getMessage().toString());
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(Environment.getExternalStorageDirectory(), "ExampleApp/appdata/update/2/jane.apk");
        ServerJob.waitFor(() -> "新版本已下载完成,是否安装?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertArrayEquals(ServerJob.content("update/2.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void startDownloadsTheHotPatchForItsVersionIntoLoadjar() throws Exception {
        ServerJob.start();
        File jar = new File(Environment.getExternalStorageDirectory(), "CollageApp/appdata/loadjar/fix1.jar");
        ServerJob.waitFor(jar::exists);
        assertArrayEquals(ServerJob.content("patch/1/fix1.jar"), Files.readAllBytes(jar.toPath()));
        File zero = Files.writeString(Files.createTempFile("patch", ".jar"), "patch 24").toFile(); // its MD5 begins with 0
        assertEquals("0dcedba0e2d70801fdbd4fd73bbd6bdb", FileMd5.computeMd5(zero)); // the server's form
    }

    /** The update service started as the app starts it, as version code ver; its answer to the app. */
    private static String answer(String ver) throws Exception {
        ApkUpdateService service = new ApkUpdateService();
        service.handleCreate(RuntimeEnvironment.getApplication(), new Intent());
        service.handleStartCommand(new Intent().putExtra("app_ver", "1.0").putExtra("app_update_ver", ver), 0, 1);
        int before = answers().size();
        ServerJob.waitFor(() -> answers().size() > before);
        return answers().get(before).getStringExtra("cmd");
    }

    private static List<Intent> answers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "cn.garmevio.jane.MainActivity".equals(intent.getAction())).collect(Collectors.toList());
    }

    @Test
    public void theSameVersionIsNoUpdateAndAnUnreachableServerAFailedCheck() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("update_no", answer("2"));
        AppServer.stop();
        assertEquals("update_fail", answer("1"));
    }
}
