/*
 * Stand-in for the app maker's web servers, which can't be had: one small HTTP server on
 * 127.0.0.1:80 that answers each request the app makes in the format the app's own parser reads.
 * The app is pointed at it by the JVM's jdk.net.hosts.file (stubs/server/hosts maps every host name
 * of the app's http URLs to 127.0.0.1). Catalogs come from the content folder (stubs/server/content,
 * see Catalog), accounts and uploads are kept in a data folder (see Accounts and Posts).
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=cn.garmevio.server.AppServer
 * (arguments: [content folder] [data folder], defaults stubs/server/content and target/server-data).
 */
package cn.garmevio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public class AppServer {
    /** Host of the links the server hands out for its own files (content, zips, uploads). */
    static final String FILES = "http://res.example";
    private static AppServer running;
    private static File testData;

    final HttpServer http;
    final Catalog catalog;
    final Accounts accounts;
    final Posts posts;

    public static void main(String[] args) throws Exception {
        File content = new File(args.length > 0 ? args[0] : "stubs/server/content");
        File data = new File(args.length > 1 ? args[1] : "target/server-data");
        new AppServer(content, data, 80);
        System.out.println("App server on http://127.0.0.1:80 (content " + content + ", data " + data + ")");
    }

    /** For tests: starts the server once, with the shipped content and a fresh data folder under target/. */
    public static synchronized AppServer start() throws IOException {
        if (running == null) {
            Files.createDirectories(Path.of("target"));
            testData = Files.createTempDirectory(Path.of("target"), "server-data").toFile();
            running = new AppServer(new File("stubs/server/content"), testData, 80);
        }
        return running;
    }

    /** Stops the server that start() began and drops its data, so later tests find no server, as without this stand-in. */
    public static synchronized void stop() throws IOException {
        if (running != null) {
            running.http.stop(0);
            running = null;
            try (java.util.stream.Stream<Path> files = Files.walk(testData.toPath())) {
                for (Path p : files.sorted(java.util.Comparator.reverseOrder()).toArray(Path[]::new)) {
                    Files.delete(p);
                }
            }
        }
    }

    AppServer(File content, File data, int port) throws IOException {
        catalog = new Catalog(content);
        accounts = new Accounts(new File(data, "accounts"));
        posts = new Posts(new File(data, "uploads"), accounts);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** One answer: status, content type and body. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(String type, String text, Charset charset) {
            return new Reply(200, type + "; charset=" + charset.name(), text.getBytes(charset));
        }

        static Reply xml(String text) {
            return text("text/xml", text, StandardCharsets.UTF_8);
        }

        static Reply json(String text) {
            return text("application/json", text, StandardCharsets.UTF_8);
        }

        static Reply file(File file) throws IOException {
            return file == null || !file.isFile() ? null : new Reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            reply = route(path, q, type, body);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == null) {
            reply = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The app's requests by path (the host names all lead here). */
    Reply route(String path, Map<String, String> q, String type, byte[] body) throws Exception {
        if (path.startsWith("/content/")) {
            return Reply.file(catalog.file(path.substring("/content/".length())));
        }
        if (path.startsWith("/zip/") && path.endsWith(".zip")) {
            byte[] zip = catalog.zip(path.substring("/zip/".length(), path.length() - ".zip".length()));
            return zip == null ? null : new Reply(200, "application/zip", zip);
        }
        if (path.startsWith("/uploads/")) {
            return Reply.file(posts.file(path.substring("/uploads/".length())));
        }
        switch (path) {
            case "/mtmpfile/API/jianpin/home_order/android.php":
                return Reply.json(catalog.homeOrder());
            case "/api/ad/get_ads2.php":
                return Reply.xml(catalog.ads(q.getOrDefault("pos", "")));
            case "/API/template/android.php":
                return Reply.json(catalog.templates());
            case "/API/font/android.php":
                return Reply.json(catalog.fonts());
            case "/api/business/android.php":
                String campaign = catalog.campaign(q.getOrDefault("channel_value", ""));
                return campaign == null ? null : Reply.json(campaign);
            case "/mtmpfile/MobileAPI/Recommend/app_list.php":
                return Reply.xml(catalog.recommendations());
            case "/andupdate/update.php":
                return Reply.text("text/xml", catalog.update(), Charset.forName("GBK"));
            case "/andupdate/update_plus.php":
                return Reply.text("text/xml", catalog.patch(q.getOrDefault("app_ver", "")), Charset.forName("GBK"));
            case "/my/mtmpfile/MobileAPI/User/registe_v3.php":
                return Reply.xml(accounts.register(q));
            case "/my/mtmpfile/MobileAPI/User/login.php":
                return Reply.xml(accounts.login(q));
            case "/user/mtmpfile/API/partner_login/create_bind_account.php":
                return Reply.xml(accounts.createBindAccount(q));
            case "/user/mtmpfile/API/camera/sns/bind_account.php":
                return Reply.json(accounts.bindAccount(q, catalog.link("pictures/avatar.png")));
            case "/app/mtmpfile/MobileAPI/Share/save_oauth_info.php":
                return Reply.xml(accounts.saveOAuthInfo(q));
            case "/myspace/mtmpfile/MobileAPI/TinyBlog/send_blog.php":
                return Reply.xml(posts.sendBlog(Posts.multipart(type, body)));
            case "/topic/interface/post_business_add.php":
            case "/topic/interface/jane_post_business_add.php":
                return Reply.json(posts.add(Posts.multipart(type, body)));
            case "/topic/interface/post_business_update.php":
            case "/topic/interface/jane_post_business_update.php":
                return Reply.json(posts.update(Posts.multipart(type, body)));
            default:
                return null;
        }
    }

    /** name=value pairs of a query or form body, decoded as UTF-8. */
    static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    /** A store's record: a UTF-8 properties file. */
    static Properties readProperties(File f) throws IOException {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        return p;
    }

    static void writeProperties(File f, Properties p, String comment) throws IOException {
        try (Writer out = Files.newBufferedWriter(f.toPath(), StandardCharsets.UTF_8)) {
            p.store(out, comment);
        }
    }

    /** Text escaped for an XML element. */
    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A JSON string literal. */
    static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
