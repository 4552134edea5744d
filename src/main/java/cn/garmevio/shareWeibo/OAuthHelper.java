package cn.garmevio.shareWeibo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import cn.garmevio.log.Logger;

/**
 * OAuth 2 client of one platform: type 7 Sina Weibo (code flow), 8 Tencent Weibo and 1 QQ/Qzone
 * (token flows). It builds the authorize page URLs and makes the token, open id, user info,
 * follow and album calls with the AccessItem set on it. Every call returns the reply text, or
 * null when the request fails.
 */
public class OAuthHelper
{
	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	private static final String SINA_FOLLOW_UID = "YOUR_SINA_FOLLOW_UID";
	private static final String TENCENT_APP_KEY = "YOUR_TENCENT_APP_KEY";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	String redirectUri = "http://share.example/app/oauth_callback.php";
	private int type;
	private AccessItem accessItem;

	public OAuthHelper(int type)
	{
		this.type = type;
	}

	public void setAccessItem(AccessItem item)
	{
		this.accessItem = item;
	}

	public String getSinaAuthorizeUrl()
	{
		return "https://api.weibo.com/oauth2/authorize?client_id=" + SINA_APP_KEY + "&response_type=code&display=mobile&redirect_uri=" + encode(redirectUri);
	}

	public String getTencentAuthorizeUrl()
	{
		return "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + TENCENT_APP_KEY + "&response_type=token&redirect_uri=" + encode(redirectUri);
	}

	public String getQqAuthorizeUrl()
	{
		return "https://graph.qq.com/oauth2.0/authorize?client_id=" + QQ_APP_ID + "&response_type=token&display=mobile&scope=get_user_info,list_album,upload_pic&redirect_uri=" + encode(redirectUri);
	}

	/** Sina: trades the authorization code for the token reply (access_token, expires_in, uid). */
	public String requestAccessToken(String code)
	{
		return post("https://api.weibo.com/oauth2/access_token", "client_id=" + SINA_APP_KEY + "&client_secret=" + SINA_APP_SECRET
				+ "&grant_type=authorization_code&code=" + encode(code) + "&redirect_uri=" + encode(redirectUri));
	}

	/** QQ: the open id of the token, as a callback( {...} ); reply. */
	public String requestOpenId()
	{
		return get("https://graph.qq.com/oauth2.0/me?access_token=" + encode(accessItem.getAccessToken()));
	}

	public String getWeiboUserInfo()
	{
		return get("https://api.weibo.com/2/users/show.json?access_token=" + encode(accessItem.getAccessToken()) + "&uid=" + encode(accessItem.getOpenId()));
	}

	/** Sina: the user follows the app's own Weibo account. */
	public String followWeiboUser()
	{
		return post("https://api.weibo.com/2/friendships/create.json", "access_token=" + encode(accessItem.getAccessToken()) + "&uid=" + SINA_FOLLOW_UID);
	}

	public String getQqUserInfo()
	{
		return get("https://graph.qq.com/user/get_user_info?" + qqParams());
	}

	public String getTencentUserInfo()
	{
		return get("https://open.t.qq.com/api/user/info?format=json&oauth_version=2.a&oauth_consumer_key=" + TENCENT_APP_KEY
				+ "&access_token=" + encode(accessItem.getAccessToken()) + "&openid=" + encode(accessItem.getOpenId()));
	}

	/** QQ: the id of the user's album with this name, or null when there is none. */
	public String getAlbumId(String name) throws Exception
	{
		String reply = get("https://graph.qq.com/photo/list_album?format=json&" + qqParams());
		if (reply == null)
			return null;
		ArrayList albums = ResponseParser.parseAlbums(reply);
		for (int i = 0; i < albums.size(); i++)
		{
			Album album = (Album) albums.get(i);
			if (name.equals(album.getName()))
				return album.getAlbumId();
		}
		return null;
	}

	private String qqParams()
	{
		return "oauth_consumer_key=" + QQ_APP_ID + "&access_token=" + encode(accessItem.getAccessToken()) + "&openid=" + encode(accessItem.getOpenId());
	}

	private static String encode(String value)
	{
		return value == null ? "" : URLEncoder.encode(value);
	}

	private String get(String url)
	{
		return send(url, null);
	}

	private String post(String url, String body)
	{
		return send(url, body);
	}

	private String send(String url, String body)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (body != null)
			{
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null)
				return null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
				sb.append(line);
			reader.close();
			return sb.toString();
		}
		catch (IOException e)
		{
			Logger.debug("Share", "OAuthHelper " + type + " request failed: " + e);
			return null;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}
}
