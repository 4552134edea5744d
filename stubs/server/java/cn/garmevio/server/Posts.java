/*
 * Part of the stand-in server (see AppServer): uploads. The picture (and video) of a blog post or a
 * share post is stored in <data folder>/uploads and answered with a link that then serves it; each
 * post is kept there as a properties file, so a later update of the post finds it. Replies are what
 * WeiboShareSender (XML) and ShareManager's UploadCallback (JSON) read.
 */
package cn.garmevio.server;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static cn.garmevio.server.AppServer.json;
import static cn.garmevio.server.AppServer.readProperties;
import static cn.garmevio.server.AppServer.writeProperties;
import static cn.garmevio.server.AppServer.xml;

class Posts {
    /** One part of a multipart/form-data body. */
    static class Part {
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final File dir;
    private final Accounts accounts;

    Posts(File dir, Accounts accounts) {
        this.dir = dir;
        this.accounts = accounts;
        new File(dir, "posts").mkdirs();
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, Part> multipart(String type, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!b.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                Part part = new Part();
                part.filename = file.find() ? file.group(1) : null;
                part.data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                parts.put(name.group(1), part);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** An uploaded file by its stored name; null if there is none. */
    File file(String name) {
        File f = new File(dir, name);
        return name.contains("/") || name.startsWith(".") || !f.isFile() ? null : f;
    }

    private static String text(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null ? "" : p.text();
    }

    private Properties load(String id) throws IOException {
        File f = new File(dir, "posts/" + id + ".properties");
        if (!id.matches("\\d+") || !f.isFile()) {
            return null;
        }
        return readProperties(f);
    }

    private void save(String id, Properties p) throws IOException {
        writeProperties(new File(dir, "posts/" + id + ".properties"), p, "post " + id);
    }

    /** Stores an uploaded file under the post's id and returns the stored name. */
    private String store(String id, Part part) throws IOException {
        String name = id + "_" + (part.filename == null || part.filename.isEmpty() ? "file" : part.filename.replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.write(new File(dir, name).toPath(), part.data);
        return name;
    }

    private String newId() {
        String[] posts = new File(dir, "posts").list();
        return String.valueOf((posts == null ? 0 : posts.length) + 1);
    }

    static String link(String stored) {
        return AppServer.FILES + "/uploads/" + URLEncoder.encode(stored, StandardCharsets.UTF_8);
    }

    /** send_blog.php: uid and pass (the password's MD5, as the app keeps it) of an account, content and a picture; answers <blog-id>. */
    synchronized String sendBlog(Map<String, Part> parts) throws Exception {
        String xmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>";
        Part picture = parts.get("picture");
        if (accounts.check(text(parts, "uid"), text(parts, "pass"), true) == null) {
            return xmlHead + "<result>0101</result><message>账号或密码错误</message></root>";
        }
        if (picture == null || picture.data.length == 0) {
            return xmlHead + "<result>0102</result><message>没有图片</message></root>";
        }
        String id = newId();
        Properties p = new Properties();
        p.setProperty("uid", text(parts, "uid"));
        p.setProperty("content", text(parts, "content"));
        p.setProperty("file", store(id, picture));
        save(id, p);
        return xmlHead + "<result>0000</result><message>" + xml("发送成功") + "</message><blog-id>" + id + "</blog-id></root>";
    }

    private static String reply(String id, Properties p) {
        if (p == null) {
            return "{\"Result\":{\"ResultCode\":\"0101\",\"ResultMessage\":\"fail\"}}";
        }
        return "{\"Result\":{\"ResultCode\":\"0000\",\"ResultMessage\":\"success\",\"share_img_link\":"
                + json(link(p.getProperty("file"))) + ",\"show_id\":" + id + "}}";
    }

    /** post_business_add.php: post_str (the post's JSON), share (its text), opus (the picture) and media_url (a video); answers the link and show_id. */
    synchronized String add(Map<String, Part> parts) throws IOException {
        Part opus = parts.get("opus");
        if (opus == null || opus.data.length == 0) {
            return reply(null, null);
        }
        String id = newId();
        Properties p = new Properties();
        p.setProperty("post_str", text(parts, "post_str"));
        p.setProperty("share", text(parts, "share"));
        p.setProperty("file", store(id, opus));
        if (parts.containsKey("media_url")) {
            p.setProperty("media", store(id, parts.get("media_url")));
        }
        save(id, p);
        return reply(id, p);
    }

    /** post_business_update.php: show_id of an earlier post with its new post_str and share text. */
    synchronized String update(Map<String, Part> parts) throws IOException {
        String id = text(parts, "show_id");
        Properties p = load(id);
        if (p != null) {
            p.setProperty("post_str", text(parts, "post_str"));
            p.setProperty("share", text(parts, "share"));
            save(id, p);
        }
        return reply(id, p);
    }
}
