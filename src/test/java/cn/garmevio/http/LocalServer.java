package cn.garmevio.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: an HTTP/1.0 server on 127.0.0.1 that serves byte arrays by path, honours
 * "Range: bytes=N-", keeps the bodies it is sent and can cut one answer short (closing the connection mid-body)
 * or hold it back until a condition holds. Each connection is answered on its own thread.
 */
public class LocalServer {
    final ServerSocket socket;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, Integer> cutOnce = new ConcurrentHashMap<>();
    public final Map<String, BooleanSupplier> holdUntil = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> bodies = new CopyOnWriteArrayList<>();

    public LocalServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    new Thread(() -> {
                        try (s) {
                            handle(s);
                        } catch (IOException ignored) {
                        }
                    }).start();
                } catch (IOException ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public String put(String path, byte[] body) {
        files.put(path, body);
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    public String put(String path, String body) {
        return put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void handle(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
        String path = in.readLine().split(" ")[1];
        int from = 0, length = 0;
        for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
            if (h.toLowerCase().startsWith("range: bytes=")) {
                from = Integer.parseInt(h.substring(13, h.indexOf('-')));
            } else if (h.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(h.substring(15).trim());
            }
        }
        char[] body = new char[length];
        for (int n = 0; n < length; n += in.read(body, n, length - n)) { }
        bodies.add(new String(body));
        requests.add(path + (from > 0 ? " bytes=" + from + "-" : ""));
        byte[] answer = files.get(path);
        OutputStream out = s.getOutputStream();
        if (answer == null) {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        Integer cut = cutOnce.remove(path);
        BooleanSupplier hold = holdUntil.remove(path);
        for (int i = 0; hold != null && i < 1000 && !hold.getAsBoolean(); i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        out.write(((from > 0 ? "HTTP/1.0 206 Partial Content" : "HTTP/1.0 200 OK") + "\r\nContent-Length: " + (answer.length - from)
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(answer, from, (cut == null ? answer.length : cut) - from);
        out.flush();
    }

    public static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }
}
