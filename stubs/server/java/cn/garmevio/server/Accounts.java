/*
 * Part of the stand-in server (see AppServer): the accounts it registers or creates for a
 * third-party sign-in, one properties file per account id in <data folder>/accounts, checked at
 * login, at bind and when an upload names an account. Replies are the XML or JSON the app's
 * AccountService/LoginTask/RegisterTask and ShareManager read.
 */
package cn.garmevio.server;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static cn.garmevio.server.AppServer.json;
import static cn.garmevio.server.AppServer.readProperties;
import static cn.garmevio.server.AppServer.writeProperties;
import static cn.garmevio.server.AppServer.xml;

class Accounts {
    /** The salt of the register call's token (AccountService.register). */
    static final String TOKEN_SALT = "YOUR_TOKEN_SALT";
    /** The XTEA key of the bind call's account list (ShareManager.buildEncodedAccountJson). */
    static final byte[] BIND_KEY = "YOUR_16_BYTE_KEY".getBytes(StandardCharsets.US_ASCII);
    /** Third-party platforms under the names the bind JSON uses; the create-bind call names two of them shorter. */
    static final String[] PLATFORMS = { "sinaweibo2", "qqweibo", "qzone" };

    private final File dir;

    Accounts(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    private Properties load(String id) throws IOException {
        File f = new File(dir, id + ".properties");
        if (id.isEmpty() || !id.matches("\\d+") || !f.isFile()) {
            return null;
        }
        return readProperties(f);
    }

    private void save(String id, Properties p) throws IOException {
        writeProperties(new File(dir, id + ".properties"), p, "account " + id);
    }

    /** The id of the account whose key holds value, or null. */
    private String find(String key, String value) throws IOException {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String id = f.getName().replace(".properties", "");
            Properties p = load(id);
            if (p != null && value.equals(p.getProperty(key))) {
                return id;
            }
        }
        return null;
    }

    private String create(Properties p) throws IOException {
        long id = 100000;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            id = Math.max(id, Long.parseLong(f.getName().replace(".properties", "")));
        }
        save(String.valueOf(id + 1), p);
        return String.valueOf(id + 1);
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String result(String code, String message, String more) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><result>" + code + "</result><message>" + xml(message)
                + "</message>" + more + "</root>";
    }

    /**
     * The account id for a login name (an id, or a registered e-mail) and its password, or null.
     * Passwords are kept as their MD5, the form the app itself keeps and sends with uploads, so
     * hashed says whether password is that MD5 already.
     */
    synchronized String check(String login, String password, boolean hashed) throws Exception {
        String id = load(login) != null ? login : find("email", login.trim().toLowerCase());
        Properties p = id == null ? null : load(id);
        return p != null && p.getProperty("pass", "").equals(hashed ? password : md5(password)) ? id : null;
    }

    /** registe_v3.php: email, pass and a token made from both; answers <poco-id> for a new account. */
    synchronized String register(Map<String, String> q) throws Exception {
        String email = q.getOrDefault("email", "").trim().toLowerCase();
        String pass = q.getOrDefault("pass", "");
        if (!md5(q.getOrDefault("email", "") + pass + TOKEN_SALT).substring(6, 22).equals(q.get("token"))) {
            return result("0201", "校验失败", "");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+") || pass.isEmpty()) {
            return result("0103", "邮箱或密码无效", "");
        }
        if (find("email", email) != null) {
            return result("0102", "该邮箱已被注册", "");
        }
        Properties p = new Properties();
        p.setProperty("email", email);
        p.setProperty("pass", md5(pass));
        p.setProperty("nick", email.substring(0, email.indexOf('@')));
        return result("0000", "注册成功", "<poco-id>" + create(p) + "</poco-id>");
    }

    /** login.php: uid (an id or e-mail) or name (an e-mail), and pass; answers <poco-id> and <nick>. */
    synchronized String login(Map<String, String> q) throws Exception {
        String uid = q.getOrDefault("uid", "");
        String id = check(uid.isEmpty() ? q.getOrDefault("name", "") : uid, q.getOrDefault("pass", ""), false);
        if (id == null) {
            return result("0101", "用户名或密码错误", "");
        }
        return result("0000", "登录成功", "<poco-id>" + id + "</poco-id><nick>" + xml(load(id).getProperty("nick", "")) + "</nick>");
    }

    private static String platform(String partner) {
        return partner.equals("sina") ? "sinaweibo2" : partner.equals("qq") ? "qqweibo" : partner;
    }

    /** The account bound to any of the identities, else a new one; binds them all to it and returns its id. */
    private String bind(Map<String, String[]> identities) throws Exception {
        String id = null;
        for (Map.Entry<String, String[]> e : identities.entrySet()) {
            id = id != null ? id : find("bind." + e.getKey(), e.getValue()[0]);
        }
        Properties p = id == null ? new Properties() : load(id);
        if (id == null) {
            byte[] pass = new byte[6];
            new SecureRandom().nextBytes(pass);
            p.setProperty("pass", md5(Base64.getUrlEncoder().encodeToString(pass)));
            Map.Entry<String, String[]> first = identities.entrySet().iterator().next();
            p.setProperty("nick", first.getKey() + "_" + first.getValue()[0]);
            id = create(p);
        }
        for (Map.Entry<String, String[]> e : identities.entrySet()) {
            p.setProperty("bind." + e.getKey(), e.getValue()[0]);
            p.setProperty("token." + e.getKey(), e.getValue()[1]);
        }
        save(id, p);
        return id;
    }

    /** create_bind_account.php: partner, sid (its user id) and token; answers the bound account's <poco-id>, <password> (as kept), <nickname>. */
    synchronized String createBindAccount(Map<String, String> q) throws Exception {
        String partner = platform(q.getOrDefault("partner", ""));
        String sid = q.getOrDefault("sid", "");
        if (partner.isEmpty() || sid.isEmpty() || q.getOrDefault("token", "").isEmpty()) {
            return result("0101", "缺少第三方账号", "");
        }
        Map<String, String[]> identities = new LinkedHashMap<>();
        identities.put(partner, new String[] { sid, q.get("token") });
        String id = bind(identities);
        Properties p = load(id);
        return result("0000", "绑定成功", "<poco-id>" + id + "</poco-id><password>" + xml(p.getProperty("pass"))
                + "</password><nickname>" + xml(p.getProperty("nick")) + "</nickname>");
    }

    /**
     * bind_account.php: psid is the (URL-encoded) Base64 of the XTEA-enciphered JSON of the signed-in
     * platforms ({"sinaweibo2":{"uid","access_token"},...}); answers the bound account as JSON.
     */
    synchronized String bindAccount(Map<String, String> q, String icon) throws Exception {
        String list = "";
        try {
            list = new String(decipher(Base64.getMimeDecoder().decode(q.getOrDefault("psid", "")), BIND_KEY), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not Base64: no platform is read from it
        }
        Map<String, String[]> identities = new LinkedHashMap<>();
        for (String platform : PLATFORMS) {
            Matcher m = Pattern.compile("\"" + platform + "\"\\s*:\\s*\\{([^}]*)\\}").matcher(list);
            if (m.find() && !value(m.group(1), "uid").isEmpty()) {
                identities.put(platform, new String[] { value(m.group(1), "uid"), value(m.group(1), "access_token") });
            }
        }
        if (identities.isEmpty()) {
            return "{\"result\":\"0101\",\"message\":\"没有可绑定的账号\"}";
        }
        String id = bind(identities);
        Properties p = load(id);
        return "{\"result\":\"0000\",\"poco-id\":" + json(id) + ",\"password\":" + json(p.getProperty("pass"))
                + ",\"icon\":" + json(icon) + ",\"nickname\":" + json(p.getProperty("nick"))
                + ",\"tips\":" + json("已绑定" + String.join("、", identities.keySet()) + "，分享将同步到账号 " + p.getProperty("nick")) + "}";
    }

    /** save_oauth_info.php: stores a platform's uid and token on the account poco_id (its own login, partner pocoweibo, is checked). */
    synchronized String saveOAuthInfo(Map<String, String> q) throws Exception {
        String id = q.getOrDefault("poco_id", "");
        Properties p = load(id);
        String partner = q.getOrDefault("partner", "");
        if (p == null || partner.isEmpty()) {
            return result("0101", "账号不存在", "");
        }
        if (partner.equals("pocoweibo")) {
            return check(id, q.getOrDefault("access_token_secret", ""), true) == null ? result("0102", "密码错误", "") : result("0000", "ok", "");
        }
        p.setProperty("bind." + partner, q.getOrDefault("uid", ""));
        p.setProperty("token." + partner, q.getOrDefault("access_token", ""));
        save(id, p);
        return result("0000", "ok", "");
    }

    private static String value(String object, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(object);
        return m.find() ? m.group(1).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\") : "";
    }

    /** XTEA deciphering (32 cycles, big-endian words) of whole 8-byte blocks; the zero padding is cut off. */
    static byte[] decipher(byte[] data, byte[] rawKey) {
        ByteBuffer k = ByteBuffer.wrap(rawKey);
        int[] key = { k.getInt(0), k.getInt(4), k.getInt(8), k.getInt(12) };
        ByteBuffer d = ByteBuffer.wrap(data.clone());
        for (int off = 0; off + 8 <= data.length; off += 8) {
            int v0 = d.getInt(off);
            int v1 = d.getInt(off + 4);
            int sum = 0x9E3779B9 * 32;
            for (int i = 0; i < 32; i++) {
                v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
                sum -= 0x9E3779B9;
                v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
            }
            d.putInt(off, v0).putInt(off + 4, v1);
        }
        int end = data.length;
        while (end > 0 && d.get(end - 1) == 0) {
            end--;
        }
        byte[] out = new byte[end];
        d.get(0, out);
        return out;
    }
}
