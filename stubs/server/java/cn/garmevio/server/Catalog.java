/*
 * Part of the stand-in server (see AppServer): every list it answers is built from the files of its
 * content folder, and the files themselves are served from there (zips made from its subfolders):
 *   templates/<Kind>/<id>/   a template (style JSON, <id>_cover.png, <id>_thumb.png, pictures);
 *                            Kind is PuzzleWall, PuzzleNote, PhotoSplice or PostCard
 *   fonts/<China|English>/<name>.ttf|otf with its preview <name>.png
 *   ads/<position>.png|jpg|gif with an optional <position>.link (the address a tap opens)
 *   campaigns/<channel>/     campaign.properties (businessName, businessNickname, share_txt, ...),
 *                            bg.*, anim*.* frames and templates/<Kind>/<id>/ (a template whose
 *                            style JSON is named Template*, the name the app opens it by; in a
 *                            "video" channel a Template* folder with the music and cover frames)
 *   recommend/<class-id>/<app>.png with optional <app>.txt (description) and <app>.apk
 *   update/<versionCode>.apk with optional <versionCode>.txt (what is new)
 *   patch/<app version>/<name>.jar
 */
package cn.garmevio.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import static cn.garmevio.server.AppServer.json;
import static cn.garmevio.server.AppServer.xml;

class Catalog {
    /** Template kinds in the app's theme order, with the restype text that selects each. */
    static final String[] KINDS = { "PuzzleWall", "PuzzleNote", "PhotoSplice", "PostCard" };
    static final String[] RESTYPES = { "简约", "便签", "拼接", "明信片" };

    private final File root;

    Catalog(File root) {
        this.root = root;
    }

    /** A file of the content folder by its relative path; null outside it or missing. */
    File file(String relative) throws IOException {
        File f = new File(root, relative);
        return f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) && f.isFile() ? f : null;
    }

    /** The address the app downloads a content file from. */
    String link(String relative) {
        return AppServer.FILES + "/content/" + encodePath(relative);
    }

    private String relative(File f) {
        return root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
    }

    private static String encodePath(String path) {
        StringBuilder b = new StringBuilder();
        for (String part : path.split("/")) {
            b.append(b.length() > 0 ? "/" : "").append(URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return b.toString();
    }

    private static List<File> list(File dir) {
        File[] files = dir.listFiles();
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort(null);
        return list;
    }

    /** The files under a folder, at any depth. */
    private static List<File> tree(File dir) throws IOException {
        try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
            return paths.map(java.nio.file.Path::toFile).filter(File::isFile).collect(java.util.stream.Collectors.toList());
        }
    }

    private static String base(File f) {
        String name = f.getName();
        return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /** The file dir/name with the first of the extensions that exists, or null. */
    private static File find(File dir, String name, String... extensions) {
        for (String ext : extensions) {
            File s = new File(dir, name + ext);
            if (s.isFile()) {
                return s;
            }
        }
        return null;
    }

    private static File sibling(File f, String... extensions) {
        return find(f.getParentFile(), base(f), extensions);
    }

    private static String read(File f) throws IOException {
        return f == null ? "" : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
    }

    /** The newest change among the files as yyyyMMddHHmmss, the form the app reads dates in. */
    private static String date(List<File> files) {
        long newest = 0;
        for (File f : files) {
            newest = Math.max(newest, f.lastModified());
        }
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(newest));
    }

    /** A zip of a content subfolder, its files at the top of the zip; null if there is no such folder. */
    byte[] zip(String relative) throws IOException {
        File dir = new File(root, relative);
        if (!dir.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !dir.isDirectory()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        for (File f : list(dir)) {
            if (f.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                Files.copy(f.toPath(), zip);
            }
            zip.closeEntry();
        }
    }

    /** One template folder as the app's catalog reads it. */
    private static class Template {
        File dir;
        String id;
        int kind;
        File style;
        File cover;
        File thumb;
        String minPics;
        String maxPics;
        String proportion;
        long size;
    }

    /** Reads a template folder: its style JSON, pictures and picture counts. */
    private static Template template(File dir, int kind) throws IOException {
        Template t = new Template();
        t.dir = dir;
        t.id = dir.getName();
        t.kind = kind;
        for (File f : list(dir)) {
            if (f.getName().endsWith(".json")) {
                t.style = f;
            }
        }
        if (t.style == null) {
            return null;
        }
        String style = read(t.style);
        t.cover = new File(dir, field(style, "coverThumb"));
        t.thumb = new File(dir, t.id + "_thumb.png");
        if (!t.thumb.isFile()) {
            t.thumb = t.cover;
        }
        TreeSet<Integer> counts = new TreeSet<>();
        Matcher thumbs = Pattern.compile("\"thumbs\"\\s*:\\s*\\{([^}]*)\\}").matcher(style);
        if (thumbs.find()) {
            Matcher key = Pattern.compile("\"(\\d+)\"\\s*:").matcher(thumbs.group(1));
            while (key.find()) {
                counts.add(Integer.valueOf(key.group(1)));
            }
        }
        t.minPics = counts.isEmpty() ? field(style, "minPicNum") : String.valueOf(counts.first());
        t.maxPics = counts.isEmpty() ? field(style, "maxPicNum") : String.valueOf(counts.last());
        t.proportion = proportion(kind, t.cover);
        for (File f : tree(dir)) {
            t.size += f.length();
        }
        return t;
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /** The shape the app sorts a template under, from its cover's height to width (the app's own three or two shapes). */
    private static String proportion(int kind, File cover) throws IOException {
        float ratio = 592f / 333f;
        if (cover.isFile()) {
            try (ImageInputStream in = ImageIO.createImageInputStream(cover)) {
                ImageReader reader = ImageIO.getImageReaders(in).next();
                reader.setInput(in);
                ratio = (float) reader.getHeight(0) / reader.getWidth(0);
                reader.dispose();
            }
        }
        if (kind == 3) {
            return Math.abs(ratio - 224f / 333f) < Math.abs(ratio - 496f / 333f) ? "Horizontal" : "vertical";
        }
        float[] shapes = { 1f, 441f / 333f, 592f / 333f };
        String[] names = { "square", "vertical3_4", "vertical" };
        int best = 0;
        for (int i = 1; i < shapes.length; i++) {
            if (Math.abs(ratio - shapes[i]) < Math.abs(ratio - shapes[best])) {
                best = i;
            }
        }
        return names[best];
    }

    /** Templates under a folder of Kind subfolders, in kind then id order. */
    private List<Template> templates(File dir) throws IOException {
        List<Template> all = new ArrayList<>();
        for (int kind = 0; kind < KINDS.length; kind++) {
            for (File d : list(new File(dir, KINDS[kind]))) {
                Template t = d.isDirectory() ? template(d, kind) : null;
                if (t != null) {
                    all.add(t);
                }
            }
        }
        return all;
    }

    /** {"sort":[{"id","coverThumbURL"}]}: the templates of the content folder, to be shown on the home page in this order. */
    String homeOrder() throws IOException {
        StringBuilder b = new StringBuilder();
        for (Template t : templates(new File(root, "templates"))) {
            b.append(b.length() > 0 ? "," : "").append("{\"id\":").append(json(t.id))
                    .append(",\"coverThumbURL\":").append(json(link(relative(t.cover)))).append('}');
        }
        return "{\"sort\":[" + b + "]}";
    }

    /** Catalog fields of a template: id, kind, order and pictures. */
    private String templateFields(Template t, int order) {
        return "\"id\":" + order + ",\"file_tracking_id\":" + json(t.id) + ",\"name\":" + json(RESTYPES[t.kind] + " " + t.id)
                + ",\"type\":" + t.kind + ",\"restype\":" + json(RESTYPES[t.kind]) + ",\"restype_id\":" + (t.kind + 1)
                + ",\"order\":" + order + ",\"tracking_code\":0,\"tags\":" + json(RESTYPES[t.kind]);
    }

    /** The template catalog: a JSON array whose res_arr "info" is the address of the template's zip. */
    String templates() throws IOException {
        StringBuilder b = new StringBuilder();
        int order = 0;
        for (Template t : templates(new File(root, "templates"))) {
            b.append(b.length() > 0 ? "," : "").append('{').append(templateFields(t, ++order))
                    .append(",\"thumb_80\":").append(json(link(relative(t.thumb))))
                    .append(",\"res_arr\":[{\"info\":").append(json(AppServer.FILES + "/zip/" + encodePath(relative(t.dir)) + ".zip"))
                    .append(",\"proportion\":").append(json(t.proportion))
                    .append(",\"minPicNum\":").append(json(t.minPics)).append(",\"maxPicNum\":").append(json(t.maxPics))
                    .append(",\"previewDic\":{\"previewImage\":").append(json(link(relative(t.cover)))).append("}}]")
                    .append(",\"size\":").append(t.size).append('}');
        }
        return "[" + b + "]";
    }

    /** The font catalog: restype China or English (the folder), thumb_80 the preview, res_arr "info" the font file's address. */
    String fonts() throws IOException {
        StringBuilder b = new StringBuilder();
        int order = 0;
        for (String lang : new String[] { "China", "English" }) {
            for (File f : list(new File(root, "fonts/" + lang))) {
                File preview = sibling(f, ".png", ".jpg");
                if (!f.getName().matches("(?i).*\\.(ttf|otf)") || preview == null) {
                    continue;
                }
                order++;
                b.append(b.length() > 0 ? "," : "").append("{\"id\":").append(order).append(",\"file_tracking_id\":").append(json(base(f)))
                        .append(",\"name\":").append(json(base(f))).append(",\"type\":0,\"restype\":").append(json(lang))
                        .append(",\"order\":").append(order).append(",\"thumb_80\":").append(json(link(relative(preview))))
                        .append(",\"res_arr\":[{\"info\":").append(json(link(relative(f)))).append("}],\"size\":").append(f.length()).append('}');
            }
        }
        return "[" + b + "]";
    }

    /** The ad list for the asked positions: <adv><date/><pos id><url/><pic/></pos></adv>, addresses URL-encoded as the app decodes them. */
    String ads(String positions) throws IOException {
        StringBuilder b = new StringBuilder();
        List<File> shown = new ArrayList<>();
        for (String pos : positions.split(",")) {
            File pic = pos.isEmpty() ? null : find(new File(root, "ads"), pos, ".png", ".jpg", ".gif");
            if (pic == null) {
                continue;
            }
            shown.add(pic);
            File link = sibling(pic, ".link");
            if (link != null) {
                shown.add(link);
            }
            b.append("<pos id=\"").append(xml(pos)).append("\"><url>").append(URLEncoder.encode(read(link), StandardCharsets.UTF_8))
                    .append("</url><pic>").append(URLEncoder.encode(link(relative(pic)), StandardCharsets.UTF_8))
                    .append("</pic><ad_banner>").append(xml(pos)).append("</ad_banner></pos>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><adv><date>" + (shown.isEmpty() ? "0" : date(shown)) + "</date>" + b + "</adv>";
    }

    /**
     * A campaign as the app's business API answers it, or null for an unknown channel. A channel
     * whose name holds "video" is read by the app with thumbnails first (its template zips come later), so
     * there "info" is "<thumbnail address>||<zip address>"; otherwise "info" is the zip's address
     * and thumb_80 the thumbnail's name inside the zip.
     */
    String campaign(String channel) throws IOException {
        File dir = new File(root, "campaigns/" + channel);
        if (channel.isEmpty() || channel.contains("..") || channel.contains("/") || !dir.isDirectory()) {
            return null;
        }
        Properties p = new Properties();
        File props = new File(dir, "campaign.properties");
        if (props.isFile()) {
            try (Reader in = Files.newBufferedReader(props.toPath(), StandardCharsets.UTF_8)) {
                p.load(in);
            }
        }
        StringBuilder b = new StringBuilder("{\"date\":").append(json(date(tree(dir))));
        for (String key : p.stringPropertyNames()) {
            b.append(',').append(json(key)).append(':').append(json(p.getProperty(key)));
        }
        StringBuilder frames = new StringBuilder();
        for (File f : list(dir)) {
            if (f.isFile() && base(f).equals("bg")) {
                b.append(",\"bgImg\":{\"android_pic1\":").append(json(link(relative(f)))).append('}');
            } else if (f.isFile() && f.getName().startsWith("anim")) {
                frames.append(frames.length() > 0 ? "," : "").append("{\"img\":").append(json(link(relative(f))))
                        .append(",\"durtime\":").append(json(p.getProperty("durtime", "250"))).append('}');
            }
        }
        b.append(",\"animaImg\":[").append(frames).append("],\"template\":[");
        boolean thumbsFirst = channel.contains("video");
        int order = 0;
        for (Template t : templates(new File(dir, "templates"))) {
            String zip = AppServer.FILES + "/zip/" + encodePath(relative(t.dir)) + ".zip";
            String thumb = thumbsFirst ? link(relative(t.thumb)) : t.thumb.getName();
            b.append(order > 0 ? "," : "").append('{').append(templateFields(t, ++order))
                    .append(",\"thumb_80\":").append(json(thumb)).append(",\"thumb_120\":").append(json(thumb))
                    .append(",\"res_arr\":{\"info\":").append(json(thumbsFirst ? thumb + "||" + zip : zip))
                    .append(",\"proportion\":").append(json(t.proportion)).append(",\"minPicNum\":").append(json(t.minPics))
                    .append(",\"maxPicNum\":").append(json(t.maxPics)).append("}}");
        }
        return b.append("]}").toString();
    }

    /** The recommended apps: one <item> per icon under recommend/<class-id>/ (a download link only where its APK is). */
    String recommendations() throws IOException {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><list>");
        for (File category : list(new File(root, "recommend"))) {
            for (File icon : list(category)) {
                if (!icon.getName().endsWith(".png")) {
                    continue;
                }
                File apk = sibling(icon, ".apk");
                b.append("<item id=\"").append(xml(base(icon))).append("\"><class-id>").append(xml(category.getName()))
                        .append("</class-id><name>").append(xml(base(icon))).append("</name><thumb>").append(xml(link(relative(icon))))
                        .append("</thumb>").append(apk == null ? "" : "<downloadurl>" + xml(link(relative(apk))) + "</downloadurl>")
                        .append("<info>").append(xml(read(sibling(icon, ".txt")))).append("</info></item>");
            }
        }
        return b.append("</list>").toString();
    }

    /** The newest app version: <ver> its version code, <url> its APK, <info> what is new. */
    String update() throws IOException {
        File newest = null;
        for (File f : list(new File(root, "update"))) {
            if (f.getName().matches("\\d+\\.apk") && (newest == null || Long.parseLong(base(f)) > Long.parseLong(base(newest)))) {
                newest = f;
            }
        }
        if (newest == null) {
            return "<update></update>";
        }
        return "<update><ver>" + base(newest) + "</ver><url>" + link(relative(newest)) + "</url><info>"
                + xml(read(sibling(newest, ".txt"))) + "</info></update>";
    }

    /** The hot patch for an app version: <md5> of the newest jar, its <url> and <info>; none when there is no jar. */
    String patch(String appVersion) throws Exception {
        File newest = null;
        File dir = new File(root, "patch/" + appVersion);
        for (File f : appVersion.isEmpty() || appVersion.contains("..") ? List.<File>of() : list(dir)) {
            if (f.getName().endsWith(".jar") && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
            }
        }
        if (newest == null) {
            return "<update><info></info></update>";
        }
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try (FileInputStream in = new FileInputStream(newest)) {
            md5.update(in.readAllBytes());
        }
        StringBuilder hex = new StringBuilder();
        for (byte x : md5.digest()) {
            hex.append(String.format("%02x", x));
        }
        return "<update><md5>" + hex + "</md5><url>" + link(relative(newest)) + "</url><info>"
                + xml(read(sibling(newest, ".txt"))) + "</info></update>";
    }
}
