package cn.garmevio.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import cn.garmevio.server.AppServer;
import cn.garmevio.server.ServerJob;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check at start through the server: it finds the newer version and downloads its APK. */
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
    public void startFindsTheNewerVersionAndDownloadsItsApk() throws Exception {
        ServerJob.start();
        ServerJob.waitFor(() -> offer() != null);
        assertEquals("新版本：模板更多，分享更快。", shadowOf(offer()).getMessage().toString());
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(Environment.getExternalStorageDirectory(), "ExampleApp/appdata/update/2/jane.apk");
        ServerJob.waitFor(apk::exists);
        assertArrayEquals(ServerJob.content("update/2.apk"), Files.readAllBytes(apk.toPath()));
    }
}
