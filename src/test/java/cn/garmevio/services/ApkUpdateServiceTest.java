package cn.garmevio.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.garmevio.Launcher;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The update service's check and download against a server on this machine (127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateServiceTest {
    final byte[] apk = "PK-not-really-an-apk".getBytes(StandardCharsets.US_ASCII);
    HttpServer server;
    String base;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/jane.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.createContext("/update.php", exchange -> {
            byte[] body = ("<ver>\r\n12\r\n</ver>\n<url>" + base + "/jane.apk</url>\n<info>new templates</info>\n").getBytes("GBK");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The service as the proxy creates it, checking url once the app is version code ver. */
    ApkUpdateService check(String url, String ver) {
        ApkUpdateService service = new ApkUpdateService();
        service.handleCreate(app, new Intent());
        service.handleStartCommand(new Intent().putExtra("app_ver", "1.0").putExtra("app_update_ver", ver), 0, 1);
        service.updateUrl = url;
        return service;
    }

    /** Waits for the service's next answer to the app. */
    Intent answer(int index) throws Exception {
        for (int i = 0; i < 100; i++) {
            Launcher.runLooper(100);
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            sent.removeIf(intent -> !"cn.garmevio.jane.MainActivity".equals(intent.getAction()));
            if (sent.size() > index) return sent.get(index);
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void aNewerVersionIsOfferedThenDownloadedThenOfferedForInstall() throws Exception {
        ApkUpdateService service = check(base + "/update.php", "11");
        Intent offer = answer(0);
        assertEquals("query_update", offer.getStringExtra("cmd"));
        assertEquals("12", offer.getStringExtra("ver"));
        assertEquals("new templates", offer.getStringExtra("info"));

        app.sendBroadcast(new Intent("cn.garmevio.updateVersion.UpdateService").putExtra("cmd", "download"));
        assertEquals("query_install", answer(1).getStringExtra("cmd"));
        assertArrayEquals(apk, Files.readAllBytes(new File(service.apkFilePath).toPath()));
        assertEquals(Environment.getExternalStorageDirectory() + "/ExampleApp/appdata/update/12/jane.apk", service.apkFilePath);
    }

    @Test
    public void theSameVersionIsNoUpdateAndAMissingPageAFailedCheck() throws Exception {
        check(base + "/update.php", "12");
        assertEquals("update_no", answer(0).getStringExtra("cmd"));
        check(base + "/gone.php", "11");
        assertEquals("update_fail", answer(1).getStringExtra("cmd"));
    }
}
