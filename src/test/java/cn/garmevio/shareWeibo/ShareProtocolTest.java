package cn.garmevio.shareWeibo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.garmevio.config.ShareConfigData;
import cn.garmevio.config.ShareConfigure;

/** The share engine's wire formats and rules: bind call encoding, reply parsers, OAuth redirects, upload replies. */
@RunWith(RobolectricTestRunner.class)
public class ShareProtocolTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final ShareCallback recorder = new ShareCallback() {
        public void onBindError() { events.add("bindError"); }
        public void onBindType(int showId) { events.add("showId " + showId); }
        public void onShareError(int type, String message) { events.add("link " + message); }
        public void onProgress(long uploaded, long total) { events.add(uploaded + "/" + total); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.clearAllShareLists();
        ShareConfigure.config = new ShareConfigData();
    }

    @After
    public void forgetAccounts() {
        ShareConfigure.config = new ShareConfigData();
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    @Test
    public void xteaMatchesThePublishedVectorAndZeroPadsToWholeBlocks() {
        byte[] key = hex("000102030405060708090a0b0c0d0e0f");
        assertArrayEquals(hex("497df3d072612cb5"), XteaCipher.xteaCipher("ABCDEFGH".getBytes(), key));
        byte[] padded = XteaCipher.xteaCipher("ABCDEFGH\0".getBytes(), key);
        assertEquals(16, padded.length);
        assertArrayEquals(XteaCipher.xteaCipher("ABCDEFGH\0\0\0\0\0\0\0\0".getBytes(), key), XteaCipher.xteaCipher("ABCDEFGH\0".getBytes(), key));
    }

    /** The inverse of XTEA, to read back what the bind call sends. */
    private static String decipher(byte[] data, byte[] rawKey) {
        ByteBuffer k = ByteBuffer.wrap(rawKey), d = ByteBuffer.wrap(data);
        int[] key = { k.getInt(0), k.getInt(4), k.getInt(8), k.getInt(12) };
        for (int off = 0; off < data.length; off += 8) {
            int v0 = d.getInt(off), v1 = d.getInt(off + 4), sum = 0x9E3779B9 * 32;
            for (int i = 0; i < 32; i++) {
                v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
                sum -= 0x9E3779B9;
                v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
            }
            d.putInt(off, v0).putInt(off + 4, v1);
        }
        return new String(data).replace("\0", "");
    }

    @Test
    public void bindCallCarriesTheBoundAccountsAsXteaBase64Json() throws Exception {
        assertEquals("", ShareManager.buildEncodedAccountJson());
        ShareConfigure.setSinaToken("sinaT");
        ShareConfigure.setSinaId("42");
        ShareConfigure.setQzoneAccessToken("qzT");
        ShareConfigure.setQzoneOpenId("OPEN");
        String psid = ShareManager.buildEncodedAccountJson();
        byte[] cipher = Base64.decode(URLDecoder.decode(psid, "UTF-8"), Base64.DEFAULT);
        JSONObject json = new JSONObject(decipher(cipher, "YOUR_16_BYTE_KEY".getBytes()));
        assertEquals("42", json.getJSONObject("sinaweibo2").getString("uid"));
        assertEquals("sinaT", json.getJSONObject("sinaweibo2").getString("access_token"));
        assertEquals("OPEN", json.getJSONObject("qzone").getString("uid"));
        assertFalse(json.has("qqweibo"));
    }

    @Test
    public void bindRepliesAreReadFromXmlAndJson() throws Exception {
        BindInfo xml = ShareManager.parseBindXml(new ByteArrayInputStream(
                "<?xml version=\"1.0\"?><root><result>0000</result><poco-id>1001</poco-id><password>pw</password><nickname>Ann</nickname></root>".getBytes()));
        assertEquals("1001", xml.uid);
        assertEquals("pw", xml.psw);
        assertEquals("Ann", xml.nickname);
        assertNull(ShareManager.parseBindXml(new ByteArrayInputStream("<root><result>0101</result></root>".getBytes())));
        BindInfo json = ShareManager.parseBindJson("{\"result\":\"0000\",\"poco-id\":\"7\",\"password\":\"p\",\"icon\":\"http://i/x.png\",\"nickname\":\"N\",\"tips\":\"T\"}");
        assertEquals("7", json.uid);
        assertEquals("http://i/x.png", json.iconUrl);
        assertEquals("T", json.tips);
        assertNull(ShareManager.parseBindJson("{\"result\":\"0201\"}"));
    }

    @Test
    public void redirectsJsonpAndAlbumRepliesAreParsed() throws Exception {
        String cb = new OAuthHelper(7).redirectUri;
        Bundle code = ResponseParser.parseQueryParams(cb + "?code=abc&state=a=b", cb);
        assertEquals("abc", code.getString("code"));
        assertFalse(code.containsKey("state"));
        Bundle token = ResponseParser.parseQueryParams(cb + "?#access_token=T&expires_in=7776000&openid=O", cb);
        assertEquals("T", token.getString("access_token"));
        assertEquals("O", token.getString("openid"));
        assertTrue(ResponseParser.parseQueryParams(cb + "#nothing", cb).isEmpty());
        assertEquals("OID", ResponseParser.parseJsonObject("callback( {\"client_id\":\"1\",\"openid\":\"OID\"} );").getString("openid"));
        ArrayList albums = ResponseParser.parseAlbums("{\"album\":[{\"albumid\":\"a1\",\"name\":\"海报大师\",\"picnum\":\"3\",\"priv\":\"1\"}]}");
        assertEquals("a1", ((Album) albums.get(0)).getAlbumId());
        assertEquals("海报大师", ((Album) albums.get(0)).getName());
    }

    @Test
    public void oauthPagesCarryTheAppKeyFlowAndEncodedCallback() {
        String cb = "redirect_uri=http%3A%2F%2Fshare.example%2Fapp%2Foauth_callback.php";
        assertTrue(new OAuthHelper(7).getSinaAuthorizeUrl().matches("https://api\\.weibo\\.com/oauth2/authorize\\?client_id=\\w+&response_type=code&.*" + cb));
        assertTrue(new OAuthHelper(1).getQqAuthorizeUrl().contains("response_type=token"));
        assertTrue(new OAuthHelper(8).getTencentAuthorizeUrl().endsWith("response_type=token&" + cb));
    }

    private static final class Outcome implements ResultCallback {
        String failure;
        public void onSuccess(Object result) { failure = "success"; }
        public void onFailure(int code, String message) { failure = message; }
    }

    @Test
    public void failedRedirectsAndForeignResultsEndTheAuthorisationWithAMessage() throws Exception {
        WeiboAuthManager sina = new WeiboAuthManager(activity);
        Outcome outcome = new Outcome();
        sina.start3(7, outcome);
        sina.handleResult(sina.redirectUri + "?error=access_denied&error_description=denied");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("错误:access_denied,\n错误详情:denied", outcome.failure);
        WeiboAuthManager tencent = new WeiboAuthManager(activity);
        tencent.start3(8, outcome);
        tencent.handleResult(tencent.redirectUri + "#expires_in=60");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("绑定腾讯微博失败", outcome.failure);
        outcome.failure = null;
        android.content.Intent foreign = new android.content.Intent("com.beauty.oauth.app");
        foreign.putExtra("result", "http://elsewhere/?code=1");
        foreign.putExtra("callback", "http://elsewhere/");
        new WebResultReceiver(sina).onReceive(activity, foreign);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("webnull", outcome.failure);
    }

    @Test
    public void uploadReplyHandsOnLinkAndShowIdOrReportsFailure() throws Exception {
        ShareManager manager = new ShareManager(activity);
        manager.setShareListener(recorder);
        UploadCallback callback = new UploadCallback(manager, true);
        // the upload layer reports progress as (total, sent)
        callback.onProgress(1000, 250);
        callback.onSuccess("{\"Result\":{\"ResultMessage\":\"success\",\"share_img_link\":\"http://s.example/1\",\"show_id\":7}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("250/1000", "link http://s.example/1", "showId 7"), events);
        assertEquals("http://s.example/1", manager.shareUrl);
        events.clear();
        callback.onSuccess("{\"Result\":{\"ResultMessage\":\"success\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("bindError"), events);
        manager.bindExtra = "http://default.example/";
        callback.onSuccess("{\"Result\":{\"ResultMessage\":\"success\"}}");
        assertEquals("http://default.example/", manager.shareUrl);
    }

    @Test
    public void theSameContentIsSharedOncePerPlatform() {
        ShareManager manager = new ShareManager(activity);
        manager.setShareParams("", 0, 4, "/pic.jpg", "hi ", "http://u");
        assertFalse(manager.isDuplicateShare(4, "hi http://u", "/pic.jpg"));
        manager.onShareSuccess();
        assertTrue(manager.isDuplicateShare(4, "hi http://u", "/pic.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("不能重复分享同样的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isDuplicateShare(6, "hi http://u", "/pic.jpg"));
        ShareManager.clearShareList(4);
        assertFalse(manager.isDuplicateShare(4, "hi http://u", "/pic.jpg"));
    }

    @Test
    public void bindIsReadyOnlyWithTheStoredCredentialsOfThatPlatform() {
        ShareManager manager = new ShareManager(activity);
        ShareConfigure.setUid("");
        ShareConfigure.setSinaToken("  ");
        ShareConfigure.setQzoneOpenId("O");
        ShareConfigure.setQzoneAccessToken("");
        assertFalse(manager.isBindReady(2));
        assertFalse(manager.isBindReady(4));
        assertFalse(manager.isBindReady(6));
        assertTrue(manager.isBindReady(3));
        assertFalse(manager.isBindReady(8));
        ShareConfigure.setUid("1001");
        ShareConfigure.setSinaToken("t");
        ShareConfigure.setQzoneAccessToken("q");
        assertTrue(manager.isBindReady(2) && manager.isBindReady(4) && manager.isBindReady(6));
    }

    @Test
    public void qqShareReplyCountsOnlyRetZeroAsSuccess() throws Exception {
        List<String> results = new ArrayList<>();
        ShareListener listener = new ShareListener() {
            public void onSuccess() { results.add("ok"); }
            public void onFailure() { results.add("fail"); }
        };
        QqShareUiListener ui = new QqShareUiListener(activity, listener);
        ui.onComplete(new JSONObject("{\"ret\":0}"));
        ui.onComplete(new JSONObject("{\"msg\":\"no ret\"}"));
        ui.onComplete(new JSONObject("{\"ret\":100030}"));
        assertEquals(List.of("ok", "fail", "fail"), results);
    }
}
