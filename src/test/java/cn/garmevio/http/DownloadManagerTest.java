package cn.garmevio.http;

import static cn.garmevio.http.LocalServer.waitFor;
import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    final LocalServer server = newServer();
    final File dir = new File(Environment.getExternalStorageDirectory(), "dl");
    final List<String> events = new ArrayList<>();
    final DownloadListener2 listener = new DownloadListener2() {
        @Override public void onComplete(String name) { events.add("complete " + name); }
        @Override public void onPartialComplete(String name, int done, int failed) { events.add("partial " + done + "/" + failed); }
    };

    static LocalServer newServer() {
        try { return new LocalServer(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    @After
    public void stop() throws Exception { server.stop(); }

    DownloadItem item(String url, String file) {
        DownloadItem item = new DownloadItem();
        item.setUrl(url);
        item.setSavePath(new File(dir, file).getPath());
        item.setStatus(4);
        return item;
    }

    @Test
    public void groupDownloadsUnzipsAndReportsCompletionOnce() throws Exception {
        DownloadGroup group = new DownloadGroup();
        group.name = "pack";
        group.items.add(item(server.put("/a.png", new byte[20000]), "a.png"));
        DownloadItem zip = item(server.put("/t.zip", LocalServer.zip("t.json", "{}", "bg.png", "x")), "t.zip");
        zip.setUnzip(true);
        zip.setUnzipPath(new File(dir, "t").getPath());
        group.items.add(zip);

        DownloadManager.getInstance().checkGroup(group, listener);
        assertTrue(waitFor(() -> !events.isEmpty()));

        assertEquals(List.of("complete pack"), events);
        assertEquals(20000, new File(dir, "a.png").length());
        assertTrue(new File(dir, "t/t.json").exists());
        assertTrue(new File(dir, "t/bg.img").exists());
        assertEquals(Integer.valueOf(6), group.getStatus());
    }

    @Test
    public void brokenTransferFailsThenResumesWithRange() throws Exception {
        byte[] body = new byte[50000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        DownloadGroup group = new DownloadGroup();
        group.name = "g";
        DownloadItem ok = item(server.put("/ok.img", "ok"), "ok.img");
        group.items.add(ok);
        DownloadItem big = item(server.put("/big.img", body), "big.img");
        group.items.add(big);
        server.cutOnce.put("/big.img", 20000);
        // The group reports "partial" when its last item fails, so the broken one ends last.
        server.holdUntil.put("/big.img", () -> ok.getStatus() == 6);

        DownloadManager.getInstance().checkGroup(group, listener);
        assertTrue(waitFor(() -> !events.isEmpty()));
        assertEquals(List.of("partial 1/1"), events);
        assertEquals(Integer.valueOf(5), big.getStatus());

        events.clear();
        DownloadManager.getInstance().checkGroup(group, listener);
        assertTrue(waitFor(() -> !events.isEmpty()));
        assertEquals(List.of("complete g"), events);
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "big.img").toPath()));
        assertTrue(server.requests.contains("/big.img bytes=20000-"));
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/ok.img")).count());
    }

    @Test
    public void completeGroupWithFilesPresentIsReportedWithoutDownloading() throws Exception {
        DownloadGroup group = new DownloadGroup();
        group.name = "done";
        DownloadItem item = item(server.put("/c.img", "c"), "c.img");
        group.items.add(item);
        DownloadManager.getInstance().checkGroup(group, listener);
        assertTrue(waitFor(() -> !events.isEmpty()));

        events.clear();
        DownloadManager.getInstance().checkGroup(group, listener);
        assertTrue(waitFor(() -> !events.isEmpty()));
        assertEquals(1, server.requests.size());

        events.clear();
        new File(item.getPath()).delete();
        DownloadManager.getInstance().checkGroup(group, listener);
        assertTrue(waitFor(() -> !events.isEmpty()));
        assertEquals(List.of("complete done"), events);
        assertEquals(2, server.requests.size());
        assertTrue(new File(item.getPath()).exists());
    }

    @Test
    public void queuedTaskThatFailedRestartsInItsSlotAndADoneOneIsRefused() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        String url = server.put("/one.img", new byte[40000]);
        server.cutOnce.put("/one.img", 1000);
        DownloadItem first = item(url, "one.img");
        first.group = "single";
        int index = manager.addTask(first);
        assertTrue(waitFor(() -> first.getStatus() == 5));

        DownloadItem again = item(url, "one.img");
        again.group = "single";
        again.setResponseHandler(new FileResponseHandler() {
            @Override public void onSuccess(File file) { events.add("saved " + file.length()); }
        });
        assertEquals(index, manager.addTask(again));
        assertTrue(waitFor(() -> !events.isEmpty()));
        assertEquals(List.of("saved 40000"), events);
        assertEquals(Integer.valueOf(6), first.getStatus());
        assertEquals(List.of("/one.img", "/one.img"), server.requests);
        assertEquals(-1, manager.addTask(again));
        manager.removeTask(index);
    }
}
