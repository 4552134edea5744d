package cn.garmevio.http;

import static cn.garmevio.http.LocalServer.waitFor;
import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    final List<String> events = new ArrayList<>();

    FileResponseHandler handler() {
        return new FileResponseHandler() {
            @Override public void onProgress(long total, long sent) { if (sent == total) events.add("sent " + total); }
            @Override public void onSuccess(String body) { events.add("body " + body); }
            @Override public void onError(int status, String body) { events.add("status " + status); }
            @Override public void onFailure(Throwable e, int status, String body) { events.add("failed " + body); }
            @Override public void onFinish() { events.add("finish"); }
        };
    }

    @Test
    public void multipartPostSendsTextAndFileAndReportsTheAnswerInOrder() throws Exception {
        LocalServer server = new LocalServer();
        File pic = new File(Environment.getExternalStorageDirectory(), "p.jpg");
        Files.write(pic.toPath(), "JPEGDATA".getBytes());
        RequestParams params = new RequestParams();
        params.putTextParam("status", new ParamValue("hello"));
        params.putFileParam("pic", pic.getPath());

        new DownloadRequest().execute(server.put("/upload", "{\"id\":1}"), params, handler());
        assertTrue(waitFor(() -> events.contains("finish")));
        String sent = server.bodies.get(0);
        assertTrue(sent.contains("name=\"status\"") && sent.contains("hello"));
        assertTrue(sent.contains("filename=\"p.jpg\"") && sent.contains("JPEGDATA"));
        assertEquals(List.of("sent " + sent.length(), "body {\"id\":1}", "status 200", "finish"), events);

        events.clear();
        new DownloadRequest().execute(server.put("/upload", "x").replace("/upload", "/missing"), new RequestParams(), handler());
        assertTrue(waitFor(() -> events.contains("finish")));
        assertEquals(List.of("status 404", "finish"), events.subList(events.size() - 2, events.size()));
        assertFalse(events.toString().contains("body"));
        server.stop();
    }
}
