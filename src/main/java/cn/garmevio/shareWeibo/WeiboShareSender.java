/*
 * Sends a picture and text to three remote HTTP endpoints and reports each outcome through a
 * listener callback. sendPictureAsync puts its params and listener in fields. A background thread
 * running SendResultRunnable copies them, calls sendBlogWithPicture, and posts the result to the
 * main looper, where ResultCallbackRunnable counts a missing error as success. sendSinaWeibo runs
 * uploadWeiboStatus on the caller's thread and sets tokenExpired for certain error codes;
 * sendAndReturnUrl runs uploadQqPhoto and hands back the uploaded image URL or null. Results
 * travel in maps keyed by code, msg, id, err or url.
 */
package cn.garmevio.shareWeibo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import cn.garmevio.log.Logger;
import weibo4android.org.json.JSONObject;

public class WeiboShareSender
{

	/**
	 * Set while uploadWeiboStatus runs; cleared on its success paths and again when sendSinaWeibo
	 * finishes.
	 */
	private HttpUtils uploadClient;
	/**
	 * Holds the connection of a running uploadQqPhoto call and is reset to null when it ends.
	 */
	private HttpURLConnection connection;
	private TokenResultListener listener = null;
	private HashMap cachedParams = null;
	private TokenResultListener pendingCallback = null;
	private HashMap pendingParams = null;

	/**
	 * Returns the text between the first opening tag and the first closing tag of that name, or an
	 * empty string when the input is null or either tag is absent; e.g. "<result>0000</result>"
	 * with tag "result" gives "0000".
	 */
	private String getXmlTagValue(String str, String tag)
	{
		if (str == null)
			return "";

		String tagHeader = "<" + tag + ">";
		String tagEnd = "</" + tag + ">";
		int startIndex = str.indexOf(tagHeader);
		int endIndex = str.indexOf(tagEnd);
		if (startIndex == -1 || endIndex == -1)
			return "";
		return str.substring(startIndex + tagHeader.length(), endIndex);

	}

	/**
	 * Reads the whole UTF-8 body, joining lines with no separator, then copies the result, message
	 * and blog-id tag values into keys code, msg and id; an absent tag yields an empty string, not
	 * null.
	 */
	private HashMap parseSendResponse(InputStream is) throws IOException
	{
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		BufferedReader br = new BufferedReader(isr);
		String tmpStr;
		StringBuilder retBuilder = new StringBuilder();
		while ((tmpStr = br.readLine()) != null)
		{
			retBuilder.append(tmpStr);
		}
		String str = retBuilder.toString();

		HashMap retMap = new HashMap();
		retMap.put("code", getXmlTagValue(str, "result"));
		retMap.put("msg", getXmlTagValue(str, "message"));
		retMap.put("id", getXmlTagValue(str, "blog-id"));
		
		isr.close();
		br.close();
		
		return retMap;
	}
	
	/**
	 * Points at the connection of a running sendBlogWithPicture call; reset to null when the send
	 * ends and again by SendResultRunnable.
	 */
	HttpURLConnection currentConnection;

	/**
	 * Posts a multipart form to send_blog.php on the photo-share host and returns a map in which
	 * err is present only on failure; on HTTP 200 the map also holds code, msg and id from the XML
	 * reply. params must hold effect and effectValue as Integers, because both are unboxed before
	 * any check.
	 */
	private HashMap sendBlogWithPicture(HashMap params)
	{

		Context context = (Context) params.get("context");
		// Yields the upload prefix, which switches to the Wi-Fi upload prefix when the active
		// network is Wi-Fi.
		String urlDomain = getUploadHost(true, context);
		String urlPrefix = "myspace";
		String urlStr = urlDomain + ".photo-share.example/" + urlPrefix
				+ "/mtmpfile/MobileAPI/TinyBlog/send_blog.php";

		// A fresh random boundary per request keeps it from matching bytes in the form values or
		// the image.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
															// 随机生成
		String PREFIX = "--", LINEND = "\r\n";
		String MULTIPART_FROM_DATA = "multipart/form-data";
		String CHARSET = "UTF-8";
		// Reset per send so that a flag from an earlier send cannot abort this one; it is checked
		// once, before the body is written.
		cancelled = false;
		HashMap retMap = new HashMap();

		String content = (String) params.get("content");
		String uid = (String) params.get("uid");
		String pass = (String) params.get("pass");
		String gps = (String) params.get("gps");
		String fileName = (String) params.get("file");
		String classid = (String) params.get("classid");
		long time = new Date().getTime();
		// Milliseconds since the epoch, written as plain decimal digits.
		String stime = String.format("%d", time);

		int effect = (Integer) params.get("effect");
		int effectValue = (Integer) params.get("effectValue");

		File file = new File(fileName);

		// A missing file returns the invalid-file err before any network work.
		if (file == null || !file.exists())
		{
			retMap.put("err", "无效图片文件");
			currentConnection = null;
			return retMap;
		}

		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e1)
		{
		}
		// cid is the MD5 of uid, content and the file path joined, as 32 lowercase hex digits, so
		// the same three inputs always give the same cid.
		String str1 = uid + content + fileName;
		md.update(str1.getBytes());

		byte[] digest = md.digest();

		String cid = bytesToHex(digest);

		HttpURLConnection connection = null;

		try
		{
			URL url = new URL(urlStr);

			connection = (HttpURLConnection) url.openConnection();

			currentConnection = connection;

			// 允许输入输出流
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			// A timeout throws, and the catch below turns it into the generic connection-failure
			// err.
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.setRequestProperty("connection", "keep-alive");
			connection.setRequestProperty("Charsert", CHARSET);
			connection.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
					+ ";boundary=" + BOUNDARY);

			// pass and classid are added only when non-empty, so the server never receives them
			// blank.
			Map<String, String> infos = new HashMap<String, String>();

			infos.put("content", content);
			infos.put("uid", uid);
			infos.put("gps", gps);
			infos.put("ctype", "34");
			infos.put("ttime", "");
			infos.put("stime", stime);
			infos.put("cid", cid);

			if (pass != null && pass.length() > 0)
				infos.put("pass", pass);
			if (classid != null && classid.length() > 0)
				infos.put("classid", classid);

			// Both values must differ from -1. The effect id is then mapped through the fixed
			// table, and the beauty fields and the device model are sent only for ids the table
			// holds; any other id adds nothing.
			if (effect != -1 && effectValue != -1)
			{

				HashMap effects = new HashMap<Integer, Integer>();

				effects.put(8321, 1065375);
				effects.put(8320, 1065376);
				effects.put(8337, 1065378);
				effects.put(8328, 1065379);
				effects.put(8329, 1065380);
				effects.put(8323, 1065381);
				effects.put(8326, 1065382);
				effects.put(8325, 1065383);
				effects.put(8336, 1065384);
				effects.put(8339, 1065385);
				effects.put(8322, 1065386);
				effects.put(8327, 1065387);
				effects.put(8340, 1065388);
				effects.put(8338, 1065389);

				if (effects.containsKey(effect))
				{
					infos.put("beauty_type", effects.get(effect) + "");
					infos.put("beauty_level", effectValue + "");
					String phoneModel = Build.MODEL;
					infos.put("phone_type", phoneModel);
				}
			}

			// A cancel seen here returns before any body bytes are written; the finally block
			// still disconnects.
			if (cancelled)
			{
				retMap.put("err", "取消发送");
				return retMap;
			}

			DataOutputStream ds = new DataOutputStream(
					connection.getOutputStream());
			StringBuilder sb = new StringBuilder();

			// Each entry becomes one part: boundary line, disposition naming the field, text
			// headers, blank line, value. HashMap order means the parts come in no fixed order,
			// and a null value such as a missing gps is written as the text "null".
			Iterator it = infos.entrySet().iterator();

			while (it.hasNext())
			{
				Map.Entry<String, String> id = (Map.Entry<String, String>) it.next();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINEND);
				sb.append("Content-Disposition: form-data; name=\""
						+ id.getKey() + "\"" + LINEND);
				sb.append("Content-Type: text/plain; charset=" + CHARSET
						+ LINEND);
				sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
				sb.append(LINEND);
				sb.append(id.getValue());
				sb.append(LINEND);

			}

			ds.write(sb.toString().getBytes());
			// 写入要上传的文件
			if (fileName != null)
			{
				StringBuilder split = new StringBuilder();
				split.append(PREFIX);
				split.append(BOUNDARY);
				split.append(LINEND);
				// The file part is named picture, carries the file's base name, and is streamed in
				// 1024-byte chunks.
				split.append("Content-Disposition: form-data; name=\"picture\"; filename=\""
						+ file.getName()
						+ "\""
						+ LINEND
						+ "Content-Type: application/octet-stream; charset="
						+ CHARSET + LINEND + LINEND);
				ds.write(split.toString().getBytes());
				InputStream is = new FileInputStream(file);
				try
				{
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1)
					{
						ds.write(buffer, 0, len);
					}
				}
				finally
				{
					is.close();
				}

				ds.write(LINEND.getBytes());

				// The closing boundary, with a trailing "--", ends the multipart body.
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND)
						.getBytes(); // 数据结束标志
				ds.write(end_data);

				ds.flush();

			}

			// 响应结果
			int code = connection.getResponseCode();
			// On 200 the parsed map replaces retMap; any code other than "0000" copies the server
			// message into err, so success means code "0000".
			if (code == 200)
			{
				InputStream input = connection.getInputStream();
				retMap = parseSendResponse(input);
				if (retMap != null && !((String) retMap.get("code")).equals("0000"))
				{
					retMap.put("err", (String) retMap.get("msg"));
				}
				input.close();

			}
			else
			{
				// Other HTTP statuses put the number itself into err, e.g. "500".
				retMap.put("err", Integer.toString(code));
			}
			ds.close();
		}
		catch (Exception e)
		{
			e.getMessage();
			// Any failure while connecting, writing or reading gives the same generic
			// connection-failure err.
			retMap.put("err", "连接服务器失败");
		}
		finally
		{
			// Disconnecting in finally frees the connection on every path, including the cancel
			// return.
			if (connection != null)
			{
				connection.disconnect();
			}
		}
		currentConnection = null;

		return retMap;

	}

	private boolean cancelled = false;

	
	private String imgHost = "http://img-m";
	/**
	 * Returns a scheme and host prefix that the caller extends with a domain: img-m for download
	 * or img-mup for upload, replaced by img-wifi2 or img-wifiup on Wi-Fi. A null context or no
	 * active network keeps the non-Wi-Fi prefix. The result also stays in imgHost.
	 */
	public String getUploadHost(boolean upload, Context context)
	{
		imgHost = "http://img-m";
		if (upload)
			imgHost = "http://img-mup";

		if (context != null)
		{
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null)
			{
				if (info.getType() == ConnectivityManager.TYPE_WIFI) // 是否WIFI
				{
					// 是WIFI网络
					if (!upload)
					{
						imgHost = "http://img-wifi2";
					}
					else
					{
						imgHost = "http://img-wifiup";
					}
				}
			}
		}

		return imgHost;
	}

	/**
	 * Writes each byte as two lowercase hex digits, high nibble first; masking before the shift
	 * stops sign extension, so byte -1 gives "ff" and 10 gives "0a".
	 */
	public String bytesToHex(byte[] hash)
	{
		char[] hexDigits =

		{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
				'e', 'f' };

		StringBuilder sb = new StringBuilder(hash.length * 2);
		for (int i = 0; i < hash.length; i++)
		{
			sb.append(hexDigits[(hash[i] & 0xf0) >>> 4]);
			sb.append(hexDigits[hash[i] & 0xf]);
		}
		return sb.toString();

	}

	private HashMap sinaParams = null;
	/**
	 * Only sendSinaWeibo sets it, and only to true; nothing in this class resets it.
	 */
	public boolean tokenExpired =false;
	

	/**
	 * Blocks the calling thread for the whole upload, then passes success, msg and id to the
	 * listener. params must hold token, content, pic, lat and long.
	 */
	public void sendSinaWeibo(HashMap params,TokenResultListener listener)
	{
		sendCallback=listener;
		sinaParams = params;

		Logger.debug(logTag, "mSendSinaParams--> " +  sinaParams.keySet().toString());
		HashMap mRetMap = new HashMap();
		boolean success = uploadWeiboStatus(sinaParams, mRetMap);
		sendCount ++;
		Logger.debug("SSSHH", "sucess"+sendCount+"="+success );
		String msg = (String) mRetMap.get("msg");
		String id = (String) mRetMap.get("id");
		String code = (String)mRetMap.get("code");
		
		
		// These five codes come from the reply's error_code field. A 400 reply stores "400" as its
		// code, so it never sets the flag.
		if(code!=null&&(code.equals("21314")||code.equals("21315")||code.equals("21316")||code.equals("21317")||code.equals("21332"))){
			tokenExpired=true;
		}
		
		// Clearing both fields makes each call start from the params it is given.
		uploadClient = null;
		sinaParams = null;
		if (sendCallback != null)
		{
			sendCallback.onResult(success, msg, id);
		}
	}

	/**
	 * Calls back with the large_url from uploadQqPhoto, or with null when the upload fails.
	 */
	public void sendAndReturnUrl(HashMap params, UploadCallback2 callback)
	{

		String url = null;
		HashMap mRetMap = new HashMap();
		boolean success = uploadQqPhoto(params, mRetMap);
		if (success)
		{
			url = (String) mRetMap.get("url");
		}
		if (callback != null)
		{
			callback.onUrlReady(url);
		}
	}

	/**
	 * Returns true only when the JSON reply carries a non-zero id, and fills retMap with id, code
	 * and msg. Any exception, such as a 200 body with no id, which makes getLong throw, gives
	 * false with the connection-failure msg.
	 */
	public boolean uploadWeiboStatus(HashMap params, HashMap retMap)
	{

		String access_token = (String) params.get("token");
		String status = (String) params.get("content");
		String pic = (String) params.get("pic");
		String lat = (String) params.get("lat");
		String lon = (String) params.get("long");

		RequestParams bundle = new RequestParams();
		bundle.put("access_token", access_token);
		bundle.put("formname", "pic");
		bundle.put("pic", pic);
		bundle.put("status", status);
		bundle.put("lat", lat);
		bundle.put("long", lon);
		
		try
		{
			uploadClient = new HttpUtils();
			String url ="https://upload.api.weibo.com/2/statuses/upload.json";
			
			Logger.debug(logTag, "url --> " +url);
			Logger.debug(logTag, "bundle --> " +  bundle.bundle.keySet().toString());
			String str = uploadClient.request(url, "POST", bundle);
			Logger.debug(logTag, "str --> " +  str);
			if(uploadClient.responseCode==200){
				if (str != null && str.length() > 0)
				{
					JSONObject obj = new JSONObject(str);

					long id = obj.getLong("id");
					String errCode = obj.optString("error_code");
					String errString = obj.optString("error");

					retMap.put("id", Long.toString(id));
					retMap.put("code", errCode);
					retMap.put("msg", errString);

					if (id != 0 && obj.get("id") != null)
					{
						uploadClient = null;
						Logger.debug("SSSHH", "成功发送返回true1");
						return true;
					}
				}
				else
				{
					retMap.put("msg", "无法获取服务器返回数据");
				}
			}else if (uploadClient.responseCode == 400){
				retMap.put("code", Integer.toString(uploadClient.responseCode));
				retMap.put("msg", "发送内容重复");
				Logger.debug("SSSHH", "发送内容重复");
				
			}
			else
			{
				// optLong gives 0 when id is absent, so these statuses count as success only if
				// the body still carries a non-zero id.
				if (str != null && str.length() > 0)
				{
					JSONObject obj = new JSONObject(str);

					long id = obj.optLong("id");

					retMap.put("id", Long.toString(id));
					retMap.put("code", obj.optString("error_code"));
					retMap.put("msg", obj.optString("error"));

					if (id != 0 && obj.get("id") != null)
					{
						uploadClient = null;
						Logger.debug("SSSHH", "成功发送返回true2");
						return true;
					}
				}
				else
				{
					retMap.put("code", Integer.toString(uploadClient.responseCode));
					retMap.put("msg", "连接服务器失败");
					Logger.debug("SSSHH", "连接服务器失败");
				}
				
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
			retMap.put("msg", "连接服务器失败");
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			retMap.put("msg", "连接服务器失败");
			return false;

		}

		return false;

	}

	String logTag = "321";

	/**
	 * These two fields hand values to SendResultRunnable, whose field initializers copy them when
	 * it is built. A later sendPictureAsync call therefore cannot change what a started thread
	 * uses.
	 */
	TokenResultListener resultCallback = null;
	HashMap requestParams = null;

	/**
	 * Returns at once; the network work runs on a new thread, and the handler on the main looper
	 * makes the listener run on the main thread.
	 */
	public void sendPictureAsync(HashMap params,TokenResultListener callback)
	{
		resultCallback = callback;
		requestParams = params;
		Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new SendResultRunnable(handler));
		thread.start();
	}

	/**
	 * Reports success exactly when errorMessage is null; the id passed on failure may be null or
	 * empty.
	 */
	class ResultCallbackRunnable implements Runnable
	{
		private final String errorMessage;
		private final String messageId;
		private final TokenResultListener target;
		
		ResultCallbackRunnable(String msg, String mid, TokenResultListener target)
		{
			this.errorMessage = msg;
			this.messageId = mid;
			this.target = target;
		}
		
		@Override
		public void run()
		{
			target.onResult( errorMessage == null ? true : false, errorMessage, messageId);
		}
	}
	
	class SendResultRunnable implements Runnable
	{
		private final Handler handler;
		private final HashMap params = requestParams;
		private final TokenResultListener callback = resultCallback;

		SendResultRunnable(Handler handler)
		{
			this.handler = handler;
		}

		@Override
		public void run()
		{
			HashMap paramsCopy = params;

			// Blocking network call, safe here because this runs off the main thread.
			HashMap retMap = sendBlogWithPicture(paramsCopy);

			currentConnection = null;

			String errMsg = (String) retMap.get("err");

			String id = (String) retMap.get("id");

			if (callback != null)
			{
				// Without a callback the send still happens, but its result is dropped.
				handler.post(new ResultCallbackRunnable(errMsg, id, callback));
			}

		}
	}

	/**
	 * Posts the picture and description as multipart to the QQ photo upload API; returns true with
	 * large_url stored under url when the JSON ret is 0, and false otherwise, with msg and often
	 * code set.
	 */
	public boolean uploadQqPhoto(HashMap params, HashMap retMap)
	{

		String urlPath = "https://graph.qq.com/photo/upload_pic";

		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--";
		String LINEND = "\r\n";
		String MULTIPART_FROM_DATA = "multipart/form-data";
		String CHARSET = "UTF-8";

		String access_token = (String) params.get("access_token");
		String text = (String) params.get("content");
		String file = (String) params.get("pic");
		String oauth_consumer_key = (String) params.get("oauth_consumer_key");
		String openid = (String) params.get("openId");
		

		// look up the album id to upload into
		OAuthHelper helper = new OAuthHelper(1);
		AccessItem item = new AccessItem(access_token, "1111");
		item.setOpenId(openid);
		helper.setAccessItem(item);
		String albumid = null;
		// A failed album lookup is ignored; the upload then goes ahead without albumid.
		try
		{
			albumid = helper.getAlbumId("图片合成器");
		} catch (Exception e1)
		{
		}
		
		

		File pic = new File(file);

		// A missing file fails before any upload, but only after the album lookup has run.
		if (pic == null || !pic.exists())
		{
			retMap.put("msg", "无效图片文件");
			return false;
		}

		HttpURLConnection conn = null;
		try
		{
			RequestParams parameters = new RequestParams();
			parameters.put("photodesc", text);
			parameters.put("title", pic.getName());
			parameters.put("access_token", access_token);
			parameters.put("oauth_consumer_key", oauth_consumer_key);
			parameters.put("openid", openid);
			parameters.put("format", "json");
			parameters.put("method", "POST");
			parameters.put("picnum", "1");
			if(albumid != null && albumid.trim().length() > 0){
				parameters.put("albumid", albumid);
			}
			
			URL url = new URL(urlPath);
			
			// The URL is fixed as https, so this branch always runs.
			if (urlPath.startsWith("https"))
			{
				url = new URL(urlPath);
				conn = (HttpsURLConnection) url.openConnection();
			}else{
				conn = (HttpURLConnection) url.openConnection();
			}

			this.connection = conn;
			// 允许输入输出流
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", CHARSET);
			conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
					+ ";boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();

			
			Bundle bundle = parameters.bundle;
			// Each string in the parameter bundle becomes a text part, built the same way as in
			// sendBlogWithPicture.
			for (String key : bundle.keySet())
			{
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINEND);
				sb.append("Content-Disposition: form-data; name=\"" + key
						+ "\"" + LINEND);
				sb.append("Content-Type: text/plain; charset=" + CHARSET
						+ LINEND);
				sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
				sb.append(LINEND);
				sb.append(bundle.getString(key));
				sb.append(LINEND);

			}

			dos.write(sb.toString().getBytes());
			if (file != null)
			{
				StringBuilder split = new StringBuilder();
				split.append(PREFIX);
				split.append(BOUNDARY);
				split.append(LINEND);
				split.append("Content-Disposition: form-data; name=\"picture\"; filename=\""
						+ pic.getName()
						+ "\""
						+ LINEND
						+ "Content-Type: application/octet-stream; charset="
						+ CHARSET + LINEND + LINEND);
				dos.write(split.toString().getBytes());
				InputStream is = new FileInputStream(pic);
				try
				{
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1)
					{
						dos.write(buffer, 0, len);
					}
				}
				finally
				{
					is.close();
				}

				dos.write(LINEND.getBytes());

				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND)
						.getBytes(); // 数据结束标志
				dos.write(end_data);
				dos.flush();

			}

			int res = conn.getResponseCode();

			if (res == 200)
			{
				InputStream input = conn.getInputStream();
				StringBuilder sb1 = new StringBuilder();
				InputStreamReader isr = new InputStreamReader(input, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				String str;
				while ((str = br.readLine()) != null)
				{
					sb1.append(str);
				}
				
				str = sb1.toString();
				isr.close();
				br.close();

				if (str != null && str.length() > 0)
				{
					JSONObject obj = new JSONObject(str);

					// ret 0 means success. For 41003 the server message is swapped for a fixed
					// hint to rebind the account. Any other non-zero ret is stored as both id and
					// code.
					long ret = obj.getLong("ret");
					if (ret == 0)
					{
						conn.disconnect();
						this.connection = null;
						retMap.put("url", obj.getString("large_url"));
						return true;
					}
					String msg = obj.getString("msg");
					if (ret == 41003)
					{
						msg = "验证签名失败，请尝试重新绑定QQ空间";
					}

					retMap.put("id", Long.toString(ret));
					retMap.put("code", Long.toString(ret));
					retMap.put("msg", msg);

				}
				else
				{
					retMap.put("msg", "无法获取服务器返回数据");
				}

			}
			else
			{
				// Non-200 statuses record the number as code, e.g. "403", with the generic failure
				// msg.
				retMap.put("code", Integer.toString(res));
				retMap.put("msg", "连接服务器失败");

			}
			dos.close();

		}
		catch (Exception e)
		{
			retMap.put("msg", "连接服务器失败");

		}
		finally
		{
			conn.disconnect();
		}

		this.connection = null;
		return false;
	}

	/**
	 * Counts sendSinaWeibo calls; it is read only by a debug log.
	 */
	private int sendCount = 0;

	/**
	 * Listener of the sendSinaWeibo call now running; it is replaced on each call.
	 */
	private TokenResultListener sendCallback = null;

}
