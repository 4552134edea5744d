/*
 * Shares a picture, text and link to the app's own account, WeChat friends or timeline, Sina
 * Weibo, QQ Zone or the system chooser, chosen by an integer share type. Callers set the content
 * with setShareParams and then either call dispatchShare or go through performShare and
 * prepareShare. Those two first bind the needed account when isBindReady reports it missing, and
 * the flow resumes through listener objects that call back into this instance. Network work runs
 * on background threads, while dialogs are driven through the handler built in initDependencies;
 * the constructor runs that method, so it happens before any share call. Static per-type lists
 * record what has already been shared, are shared by every instance, and are used to refuse an
 * identical repeat share.
 */
package cn.garmevio.shareWeibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import cn.garmevio.StyleIds;
import cn.garmevio.config.DimenUtils;
import cn.garmevio.config.ShareConfigure;
import cn.garmevio.http.DownloadRequest;
import cn.garmevio.http.ParamValue;
import cn.garmevio.http.RequestParams;
import cn.garmevio.log.Logger;
import cn.garmevio.share3.LoginDialog;
import cn.garmevio.share3.ShareDialog;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.ScreenUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方分享
 * 
 */
public class ShareManager {
	/**
	 * Reloaded from ShareConfigure each time an account share starts.
	 */
	public String accountUid;
	/**
	 * Created in initDependencies. Dialog steps started from share flows, including worker
	 * callbacks, are posted through it.
	 */
	Handler handler;
	/**
	 * At most one binding progress dialog is kept; showBindingProgress dismisses the old one
	 * before creating another.
	 */
	ProgressDialog progressDialog;
	private WeiboAuthManager webSessionManager;
	String shareTag;
	Context context;
	private String shareKey = "";
	private String qzoneOpenid = "";
	
	/**
	 * Sends account-share pictures and Sina posts asynchronously. Results come back through
	 * TokenResultHandler or BindResultCallback.
	 */
	WeiboShareSender shareApi;
	/**
	 * Selects the branch in dispatchShare, the check in isBindReady and which duplicate list is
	 * used; the codes match the list comment below.
	 */
	int shareType;
	String picPath = "";
	String shareText = "";
	String shareUrl = "";
	String extraText;
	private LoginDialog bindDialog;
	/**
	 * Each new WeChat share recycles the previous thumbnail before replacing it, so an old
	 * reference must not be drawn afterwards.
	 */
	public Bitmap thumbBitmap;
	/**
	 * Read once in initDependencies; shareToSina and postWeiboWithPic use this copy, not
	 * ShareConfigure directly.
	 */
	String sinaToken;	//新浪微博的token
	/**
	 * Also read once in initDependencies; shareToQzone chooses between sending and binding by
	 * testing qzoneUid.
	 */
	String qzoneUid, qzoneToken;
	String tokenExpireTime;//QQ空间token过期时间
	String tokenStartTime;//QQ空间token开始时间
	
	ShareCallback shareCallback;
	/**
	 * Codes posted to handler when a share is refused as a duplicate and when a share starts,
	 * respectively.
	 */
	private static final int SHOW_DUPLICATED_DIALOG = 13;
	private static final int SHOW_SHARE_DIALOG = 14;
	
	// 各分享类型对应的已分享内容列表: 2 账号, 3 微信朋友圈, 4 新浪微博, 5 微信好友, 6 QQ空间, 8 系统分享
	private static ArrayList accountShareList = new ArrayList();
	/**
	 * Like accountShareList, each list holds the text shareText + shareUrl + picPath of every
	 * successful share of its type, with no repeats. Being static, the lists live for the whole
	 * process and are shared by all instances.
	 */
	private static ArrayList sinaShareList = new ArrayList();
	private static ArrayList unusedShareList = new ArrayList();
	private static ArrayList weixinTimelineList = new ArrayList();
	private static ArrayList weixinFriendList = new ArrayList();
	private static ArrayList systemShareList = new ArrayList();
	private static ArrayList qzoneShareList = new ArrayList();
	
	private int pageShareType;
	boolean qzoneShareFlag = false;
	public boolean pendingShare = false;
	private String accountPassword = null;
	private int effectType = 0;
	private int effectValue = 0;
	int bindType = -1;
	String bindTag = null;
	/**
	 * Set for binds started through prepareShare or performShare. While it is set, the
	 * bind-success handlers report onBindFinished instead of going on to share themselves.
	 */
	boolean bindingFlag = false;
	private AlertDialog.Builder alertBuilder = null;
	boolean pendingFlag = false;
	String bindExtra = null;
	String bindValue = null;
	private boolean pendingBind = false;
	private String qzoneNickname = "";
	private String gpsLatitude = "";
	private String gpsLongitude = "";
	int qzoneStep = -1;
	boolean sinaBindPending = false;
	boolean qqBindPending = false;
	boolean unusedFlag = false;
	
	boolean qqShareFlag = false;

	/**
	 * The context must be an Activity: it is cast here for DimenUtils and later for dialogs,
	 * runOnUiThread and startActivityForResult.
	 */
	public ShareManager(Context context) {
		this.context = context;
		DimenUtils.init((Activity) this.context);
		initDependencies();
	}

    /**
     * Runs a SAX parse with AccountXmlHandler and returns a BindInfo only when an account id was
     * found. Parser and stream failures are printed and also yield null, so a failure looks the
     * same as a missing account.
     */
    public static BindInfo parseBindXml(InputStream inputStream) {    	
    	BindInfo info = null;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = spf.newSAXParser();
            AccountXmlHandler userXmlHandler=new AccountXmlHandler();
            saxParser.parse(inputStream,userXmlHandler);
            if(userXmlHandler.getAccountId()!=null){
            	info = new BindInfo();
            	info.uid = userXmlHandler.getAccountId();
            	info.psw = userXmlHandler.getPassword();    
            	info.nickname = userXmlHandler.getNickname();
            }            
        }catch (FileNotFoundException e) {
        	System.out.println("SD openFileOutput - FileNotFoundException!!!");
        } catch (IOException e) {
        	System.out.println("SD openFileOutput - IOException!!!");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return info;
    }

    /**
     * Fills a BindInfo only when "result" is "0000"; any other result returns null. getString
     * throws JSONException if any of the five fields is absent, so a success reply must carry all
     * of them.
     */
    public static BindInfo parseBindJson(String json) throws JSONException {
        JSONObject js_obj = new JSONObject(json);
        BindInfo info = null;
        String res = js_obj.getString("result");
        if (res.equals("0000")) {
        	info = new BindInfo();
            info.uid = js_obj.getString("poco-id");
            info.psw = js_obj.getString("password");
            info.iconUrl = js_obj.getString("icon");
            info.nickname = js_obj.getString("nickname");
            info.tips = js_obj.getString("tips");
        } 
        return info;
    }

    /**
     * Posts params as a form body and parses the XML reply with parseBindXml. Returns null for a
     * non-200 status or any exception, and the connection is disconnected on each of those paths.
     */
    public static BindInfo postCreateBindAccount(HashMap params) {
    	HttpURLConnection conn=null;
		try {
			StringBuilder sb = new StringBuilder("");
		     if(params!=null&&!params.isEmpty()){
		    	 // Entries are joined as key=value&…, written as is. HashMap gives no fixed order,
		    	 // so {a=1, b=2} may become "a=1&b=2" or "b=2&a=1".
		    	 for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) params.entrySet()) { 
		    		 sb.append(entry.getKey())
		    		 .append('=')
		    		 .append(entry.getValue())
		    		 .append('&'); 
		    	 } 		   
		    	// Drops the trailing '&'. The non-empty guard means an empty or null map yields an
		    	// empty body.
		    	sb.deleteCharAt(sb.length()-1); 
		     }
			// Content-Length is taken from this byte array, not the string length, so it matches
			// the bytes actually written.
			byte[] entity = sb.toString().getBytes();
			URL url = new URL("http://img-m.share.example/user/mtmpfile/API/partner_login/create_bind_account.php");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(entity.length));

			OutputStream outStream = conn.getOutputStream();
			outStream.write(entity);
			outStream.flush();
			outStream.close();
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
			} else {
			    BindInfo info = parseBindXml(conn.getInputStream());
			    conn.disconnect();
			    return info;
			}                             
		} catch (Exception e) { 
			if(conn!=null){
				conn.disconnect();
			}     
			e.printStackTrace();
		}               
		return null;
    }
    
    /**
     * Lets worker threads show a toast by casting the context to Activity and running the toast on
     * its UI thread. A null context or text does nothing.
     */
    public static void showToastOnUiThread(final Context context,final String text,final int duration){
		if(context!=null&&text!=null){
			((Activity) context).runOnUiThread(new ToastRunnable(context,text,duration));
	    }
	}
    
    /**
     * 分享到QQ空间
     * @param context
     * @param description
     * @param imagePath
     * @param shareUrl
     * @param listener
     */
    public static void shareToQzoneBySdk(Context context,String description,String imagePath,String shareUrl,ShareListener listener) {
        // 检测是否安装手机QQ
		Logger.debug("Share", "sendToQzoneBySDK");
		// Without the QQ app the SDK share is not tried, and the listener gets onFailure at once.
		if (!isPackageInstalled(context,"com.tencent.mobileqq")) {
			Toast.makeText(context, "安装手机QQ客户端，分享到QQ空间更方便", Toast.LENGTH_LONG).show();
			Logger.debug("Share","在SDK  中上传  到QQ空间动态 发现没有空间的SDK，将被标志为分享失败");
			listener.onFailure();
			return;
		}
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "来自Lumo海报大师");
		params.putString("summary", description);
		params.putString("targetUrl", shareUrl);

		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imagePath);
		params.putStringArrayList("imageUrl", imageUrls);
		// 填充openid和accesstoken
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		mTencent.setOpenId("YOUR_QQ_APP_ID");
		// 获取超时时间
		long outTime=20000;
		Long currentTimeMillis =System.currentTimeMillis() / 1000;
        
		if(ShareConfigure.getQzoneExpiresIn()!=null && !ShareConfigure.getQzoneExpiresIn().isEmpty()
        		&& ShareConfigure.getQzoneSaveTime()!=null && !ShareConfigure.getQzoneSaveTime().isEmpty()){
        	Long expiresIn =Long.valueOf(ShareConfigure.getQzoneExpiresIn());
        	Long saveTime =Long.valueOf(ShareConfigure.getQzoneSaveTime());
        	Long passedTime =(currentTimeMillis-saveTime);
        	outTime =expiresIn-passedTime ;
        }
		Logger.debug("Share", "获取超时时间为outTime---》"+outTime);
		mTencent.setAccessToken(ShareConfigure.getQzoneAccessToken(), outTime+"");
		mTencent.shareToQzone((Activity) context, params,
				new QqShareUiListener(context,listener));

	}
    
    /**
     * 在子线程中获取qq空间账号信息的方法
     * @param qqApi
     * @param context
     */
	public static void runAsync(final OAuthHelper qqApi, Context context) {
		// Fetches QQ Zone user info on a new thread so the caller returns immediately; the work is
		// done by QzoneUserInfoRunnable.
		Thread thread = new Thread(new QzoneUserInfoRunnable(qqApi, context));
		thread.start();
	}
	/**
	 * 显示绑定账号对话框
	 * @param res
	 * @param imgBitmap
	 */
	void showBindAccountDialog(BindInfo res,Bitmap imgBitmap){
		Logger.debug("bindaccount", "openBindPocoDialog");
		// Tips and nickname come from the BindInfo the server returned; LoginStepListener keeps
		// both this manager and that BindInfo to carry the flow on.
		ShareDialog dlg = new ShareDialog(context,StyleIds.dialogfullscreen,res.tips, imgBitmap, res.nickname, new LoginStepListener(this,res),shareCallback);
        dlg.show();
	}
	/**
	 * 调用系统分享
	 * @param mime
	 * @param path
	 * @param text
	 */
	private void shareFileWithIntent(String mime, String path, String text){
		// Sends the picture and text through the system chooser. Request code 11 identifies the
		// result in the activity's onActivityResult.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mime);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		intent.putExtra(Intent.EXTRA_TEXT, text);			
		((Activity) context).startActivityForResult(Intent.createChooser(intent, "Share to"), 11);
	}
	 
	/**
	 * Asks PackageManager for the application info; NameNotFoundException means not installed. A
	 * null or empty name returns false without a lookup.
	 */
	public static boolean isPackageInstalled(Context context, String pkgName){   
		boolean flag = false;  
		  
		if(pkgName != null && !"".equals(pkgName)){  
			try{  
				context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);  
				flag = true;  
			}  
			catch(PackageManager.NameNotFoundException e){}  
		}
		return flag;  
	} 
	/**
	 * 分享图片到微信
	 * @param context
	 * @param ImgPath
	 * @param thumbBmp
	 * @param toSession true 发给好友, false 发到朋友圈
	 * @return
	 */
	public static boolean shareImageToWeixin(Context context, String ImgPath, Bitmap thumbBmp,boolean toSession) {
		// Returns false without sending when any precondition fails: null path or thumbnail,
		// WeChat missing or too old, file absent, or timeline unsupported. Every case except the
		// null check also shows a toast. Otherwise it returns what sendReq reports.
		boolean result = false;
		IWXAPI api;
		
		if (ImgPath == null || thumbBmp == null) {
			return result;
		}
		api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		if (!api.isWXAppInstalled()) {
			showToastOnUiThread(context, "还没有安装微信，需要安装后才能分享", 1);
			return result;
		}
		if (!api.isWXAppSupportAPI()) {
			showToastOnUiThread(context, "该功能在微信4.0以上版本才能使用，请升级你的微信版本。",1);
			return result;
		}
		
		File file = new File(ImgPath);
		if(!file.exists()){
			showToastOnUiThread(context, "找不到图片 path = "+ImgPath, 1);
			return result;
		}
		// Only the timeline needs this higher supported-API level; friend sessions pass with any
		// supported version.
		if(!toSession && api.getWXAppSupportAPI() < 0x21020001) {
			showToastOnUiThread(context,"朋友圈功能在微信4.2以上版本才能使用，请升级你的微信版本。",1);
			return result;
		}
		
		WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(ImgPath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
       //设置缩略图
        
        msg.thumbData = compressBitmap(thumbBmp, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = toSession?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
        // Transaction id is the prefix "img" followed by the current milliseconds.
        req.transaction = appendTimestamp("img");
        req.message = msg;
        
        // registerApp is called on the freshly created api object right before each send.
        api.registerApp("YOUR_WEIXIN_APP_ID");
        //调用api接口发送数据到微信
        result = api.sendReq(req);
        
		return result;
	}
	/**
	 * 分享网址到微信
	 * @param context
	 * @param url
	 * @param title
	 * @param desc
	 * @param thumbBmp
	 * @param toSession true 发给好友, false 发到朋友圈
	 * @return
	 */
	public static boolean shareWebpageToWeixin(Context context, String url, String title, String desc, Bitmap thumbBmp, boolean toSession) {
		boolean result = false;
		// Only context and a non-empty url are required. A null title or description becomes an
		// empty string, and a missing or recycled thumbnail is left out.
		if (context == null || url == null || url.length() <= 0 ) return result; 
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		if (!api.isWXAppInstalled()) {
			showToastOnUiThread(context, "还没有安装微信，需要安装后才能分享", 1);
			return result;
		}
		if (!api.isWXAppSupportAPI()) {
			showToastOnUiThread(context, "该功能在微信4.0以上版本才能使用，请升级你的微信版本。",1);
			return result;
		}
		if(!toSession && api.getWXAppSupportAPI() < 0x21020001) {
			showToastOnUiThread(context,"朋友圈功能在微信4.2以上版本才能使用，请升级你的微信版本。",1);
			return result;
		}
		//设置分享网页链接
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		//用webpage对象初始化WXMediaMessage对象，并设置标题，描述，缩略图
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.mediaObject = webpage;
		if(title==null){
			msg.title = "";
		}else{
			msg.title =title;
		}
		if(desc==null){
			msg.description = "";
		}else{
			msg.description = desc;
		}
		
		if(thumbBmp != null && !thumbBmp.isRecycled()) {
			int w = thumbBmp.getWidth();
			int h = thumbBmp.getHeight();
			Bitmap bitmap = null;
			// Thumbnails wider than 150 px are scaled to 150 px wide, keeping the aspect ratio:
			// 600x400 gives scale 0.25 and 150x100. Narrower ones are copied, so the caller's
			// bitmap is never passed on directly.
			if(w > 150) {
				float scale = 150/(float) w;
				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale);
				bitmap = Bitmap.createBitmap(thumbBmp, 0, 0, w, h, matrix, true);
			}else {
			    bitmap = thumbBmp.copy(Bitmap.Config.ARGB_8888, true);
			}
			msg.thumbData = compressBitmap(bitmap, false);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = appendTimestamp("webpage");
		req.message = msg;
		req.scene = toSession?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
		
		api.registerApp("YOUR_WEIXIN_APP_ID");
		Logger.debug("Share", "sendUrlToWeiXin--->req -->"+ req.toString());
		result = api.sendReq(req);
		
		return result;
	}
	/**
	 * 压缩图片
	 * @param bmp
	 * @param needRecycle
	 * @return
	 */
	public static byte[] compressBitmap(Bitmap bmp, boolean needRecycle) {
		// Encodes to JPEG quality 90 in memory and returns the bytes. When needRecycle is true the
		// bitmap is recycled after encoding, so the caller must not use it again.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);

		if (needRecycle) {
			bmp.recycle();
		}
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("length="+result.length);
		return result;
	}
    /**
     * 绑定账号
     * @param params
     * @return
     */
    public static BindInfo postBindAccount(HashMap params) {
    	// Same form POST as postCreateBindAccount, but the reply is read as UTF-8 text, joined
    	// line by line without separators and parsed by parseBindJson. Returns null on non-200, on
    	// a result other than "0000", or on any exception.
    	HttpURLConnection conn=null;
		try {
			StringBuilder sb = new StringBuilder("");
		     if(params!=null&&!params.isEmpty()){
		    	 for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) params.entrySet()) { 
		    		 sb.append(entry.getKey())
		    		 .append('=')
		    		 .append(entry.getValue())
		    		 .append('&'); 
		    	 } 		   
		    	sb.deleteCharAt(sb.length()-1); 
		     }
			byte[] entity = sb.toString().getBytes();
			URL url = new URL("http://img-m.share.example/user/mtmpfile/API/camera/sns/bind_account.php");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",	"application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
			
			OutputStream outStream = conn.getOutputStream();
			outStream.write(entity);
			outStream.flush();
			outStream.close();

			if (conn.getResponseCode() != 200) {
				conn.disconnect();
			} else {
				// 获得服务器响应的数据
			    InputStream instr = conn.getInputStream(); 
			    InputStreamReader isr = new InputStreamReader(instr,"UTF-8"); 
			    BufferedReader buffReader= new BufferedReader(isr); 
			    StringBuilder sbre = new StringBuilder(); 
			    String line = null; 
			    while ((line = buffReader.readLine()) != null) { 
			    	sbre.append(line); 
			    } 
			    conn.disconnect(); 
			    buffReader.close();
			    System.out.println(sbre.toString());
			    return parseBindJson(sbre.toString());
			}                             
		} catch (Exception e) {
			if(conn!=null){
				conn.disconnect();
			}                   
			e.printStackTrace();
		}               
		return null;
    }
    /**
     * 计算数据的md5值
     * @param input
     * @return
     */
	public static String md5Hex(String input) {
		// Returns the 32-character lowercase hex MD5 of the input's bytes in the platform default
		// charset, or null for null or empty input.
		MessageDigest digest = null;
		String sRet = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		if (input != null && input.length() > 0) {
			digest.update(input.getBytes());
			byte[] digestbytes = digest.digest();
            char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e','f' };
            StringBuilder temp = new StringBuilder(digestbytes.length * 2);
            for (int i = 0; i < digestbytes.length; i++) {
            	// Each byte becomes two hex digits, high nibble first: byte 0xAB gives 'a' then
            	// 'b'. The 0xf0 mask drops the sign extension of negative bytes before the shift.
            	temp.append(chars[(digestbytes[i] & 0xf0) >>> 4]);
            	temp.append(chars[digestbytes[i] & 0x0f]);
            }
            sRet = temp.toString();
		}
		
		return sRet;
	}
    
    /**
     * Empties one type's duplicate list so the same content may be shared there again; unknown
     * codes are ignored.
     */
    public static void clearShareList(int type) {
		ArrayList list = null;
		
		switch(type) {
		case 2:
			list = accountShareList;
			break;
		case 3:
			list = weixinTimelineList;
			break;
		case 4:
			list = sinaShareList;
			break;
		case 5:
			list = weixinFriendList;
			break;
		case 6:
			list = qzoneShareList;
			break;
		case 8:
			list = systemShareList;
			break;
		default:
			break;
		}
		
		if(list != null) {
			list.clear();
		}
	}
	/**
	 * 使用当前账号上传分享
	 * @param bindExtra
	 * @param picPath
	 */
	final void uploadAccountShare(String bindExtra,final String picPath) {
		// Shares to the app's own account with credentials reloaded from ShareConfigure. With no
		// uid the login dialog is shown instead. Otherwise the share is either refused as a
		// duplicate, or the sharing dialog is requested and the picture is sent through shareApi.
		String fileName = picPath;
		accountUid = ShareConfigure.getUid(); //获取当前的uid
		accountPassword = ShareConfigure.getPsw();//获取当前的密码
		if(accountUid!= null && accountUid.length() > 0) {
			// The duplicate key is built the same way addToShareList stores it after success:
			// shareText + shareUrl + picPath.
			if(isDuplicateShare(2, shareText + shareUrl, picPath)) {
				handler.obtainMessage(SHOW_DUPLICATED_DIALOG).sendToTarget();
				return;
			}
            handler.obtainMessage(SHOW_SHARE_DIALOG).sendToTarget();
			HashMap params = new HashMap();
			params.put("content", shareText + shareUrl);
			params.put("uid", accountUid);
			params.put("pass", accountPassword);
			// GPS is sent as "lat,long", e.g. "31.2,121.5", only when both parts are non-empty;
			// otherwise it is an empty string.
			if(gpsLatitude != null && gpsLatitude.length() > 0 && gpsLongitude != null && gpsLongitude.length() > 0) {
				StringBuffer gps = new StringBuffer();
				gps.append(gpsLatitude).append(",").append(gpsLongitude);
				params.put("gps", gps.toString());
			}else {
				params.put("gps", "");
			}
			params.put("file", fileName);
			
			// 添加特效参数
			params.put("context", context);
			params.put("effect", effectType);
			params.put("effectValue", effectValue);
			
			shareApi.sendPictureAsync(params, new TokenResultHandler(this));
		} else {
			showBindDialog(false);
		}
		
	}

	/**
	 * Builds a transaction id as the prefix followed by System.currentTimeMillis(); a null prefix
	 * gives the milliseconds alone. Two calls in the same millisecond with the same prefix return
	 * equal ids.
	 */
	public static String appendTimestamp(String type) {
		if(type == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		return type + System.currentTimeMillis();
	}
	 
	private void addToShareList(int type) {
		// This text equals the key isDuplicateShare builds from (shareText + shareUrl) + picPath,
		// so a later identical share is caught. The list is searched first, so each text is stored
		// at most once.
		String infoText = shareText + shareUrl + picPath;
		ArrayList list = null;
		
		switch(type) {
		case 2:
			list = accountShareList;
			break;
		case 3:
			list = weixinTimelineList;
			break;
		case 4:
			list = sinaShareList;
			break;
		case 5:
			list = weixinFriendList;
			break;
		case 6:
			list = qzoneShareList;
			break;
		case 8:
			list = systemShareList;
			break;
		}
		
		if(list != null) {
			int  listCheck = 0;		
			int size = list.size();
			String info = null;
			for(int i=0;i<size;++i) {
				info = (String)list.get(i);
				if(info != null && info.equals(infoText)) {
					listCheck = 1;
					break;
				}
			}
			if(listCheck != 1) {
				list.add(infoText);
			}
		}
		Logger.debug("Share", "list after add -->"+ list.toString());
		
	}

    public static Bitmap loadScaledBitmap(final String absFn)
    {
        // Decodes the file and draws it into a new ARGB_8888 bitmap whose longer side is
        // ScreenUtils.scaleDensity(93) px. If that came to 186, a 400x200 image gets scale 0.465
        // and becomes 186x93. The decoded original is recycled, and an undecodable file yields
        // null.
        final Bitmap srcBmp = BitmapFactory.decodeFile(absFn);
        Bitmap retBmp = null;
        if(srcBmp != null && !srcBmp.isRecycled()) {
        	final int newSize = ScreenUtils.scaleDensity(93);
            final int w = srcBmp.getWidth();
            final int h = srcBmp.getHeight();
            final float scale = w >= h ? (float) newSize / (float) w : ((float) newSize) / (float) h;
            final int newW = (int) (w * scale);
            final int newH = (int) (h * scale);
            retBmp = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
            //对图片做缩放
            final Canvas canvas = new Canvas(retBmp);
            final Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Bitmap filtering and antialiasing smooth the downscaled pixels.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(srcBmp, matrix, null);
            
            //然后回收无用的临时创建的bmp
            srcBmp.recycle();	       			
            System.gc();
        }
        return retBmp;
    }
    /**
     * Resets duplicate tracking for every tracked type at once.
     */
    public static void clearAllShareLists() {
    	if(accountShareList != null) {
    		accountShareList.clear();
    	}
    	if(weixinTimelineList != null) {
    		weixinTimelineList.clear();
    	}
        if(weixinFriendList != null) {
        	weixinFriendList.clear();
        }
        if(qzoneShareList != null) {
        	qzoneShareList.clear();
        }
        if(sinaShareList != null) {
        	sinaShareList.clear();
        }
        if(systemShareList != null) {
        	systemShareList.clear();
        }
	}
    /**
     * 组装绑定的JSON
     * @return
     */
    public static String buildEncodedAccountJson() {
    	// Collects stored Sina, QQ and QQ Zone credentials into one JSON object, with one section
    	// per platform whose required fields are all non-empty. A non-empty object is
    	// XTEA-enciphered with the fixed key bytes, then Base64- and URL-encoded. Returns an empty
    	// string when nothing is bound and null on any exception.
    	String eJson = "";
    	try {
    		String qqToken = ShareConfigure.getQqToken();    //qq分享的参数 token
    		String qqUsername=ShareConfigure.getQqUsername();//qq分享的参数 username
    		String qqOpenid=ShareConfigure.getQqOpenid();//qq分享的参数 openid
    		String sinaToken=ShareConfigure.getSinaToken();//新浪微博分享的参数  access_token
    		String sinaId=ShareConfigure.getSinaId();//新浪微博分享的参数 sinaId
    		String qzoneToken=ShareConfigure.getQzoneAccessToken();//qq空间分享的参数 token
    		String qzoneOpenid=ShareConfigure.getQzoneOpenId();//qq空间分享的参数 openId
    		
    		JSONObject json = new JSONObject();
    		if(sinaToken != null && sinaToken.length() > 0 && sinaId != null && sinaId.length() > 0) {
    			JSONObject sinaObj = new JSONObject();
	    		sinaObj.put("uid", sinaId);
	    		sinaObj.put("access_token", sinaToken);
	    		// Each section repeats the token as access_token_secret.
	    		sinaObj.put("access_token_secret", sinaToken);
	    		json.put("sinaweibo2", sinaObj);
    		}
    		
    		if(qqToken != null && qqToken.length() > 0 && qqUsername != null && qqUsername.length() > 0 && qqOpenid != null && qqOpenid.length() > 0) {
    			JSONObject qqObj = new JSONObject();
    			qqObj.put("uid", qqUsername);
    			qqObj.put("access_token", qqToken);
    			qqObj.put("access_token_secret", qqToken);
    			qqObj.put("ver", "2");
    			qqObj.put("openid", qqOpenid);
    			json.put("qqweibo", qqObj);
    		}
    		if (qzoneToken != null&&qzoneOpenid != null&&qzoneToken.length()>0&&qzoneOpenid.length()>0) {
    			JSONObject qqOb=new JSONObject();
    			qqOb.put("uid", qzoneOpenid);
    			qqOb.put("access_token", qzoneToken);
    			qqOb.put("access_token_secret", qzoneToken);
    			json.put("qzone", qqOb);
			}
    		
    		if(json.length() > 0) {
    			String s = "YOUR_16_BYTE_KEY";    			
	    		byte[] rawKey = s.getBytes();
	    		byte[] data = json.toString().getBytes();    			
	    		data = XteaCipher.xteaCipher(data, rawKey);    					
	    		// Base64.DEFAULT inserts line breaks, which URLEncoder then escapes along with
	    		// '+', '/' and '='.
	    		data = Base64.encode(data, Base64.DEFAULT);                
	    		String path = new String(data);    			
	    		eJson =  URLEncoder.encode(path);
    		}
    		
    	} catch(Exception e) {
    		e.printStackTrace();
    		eJson = null;
    	}
    	return eJson;
    }
	final void onBindCancelled() {
		// Dismisses the dialog first. For a share-triggered bind, the account share is retried,
		// which re-enters binding if still unbound; onBindFinished is reported either way.
		postToHandler();
		if(!bindingFlag)
			shareToAccount();
		if(shareCallback != null) {
			shareCallback.onBindFinished();
		}
	}

	final void onQzoneBindSuccess() {
		// A bind-only QQ Zone request just reports onBindFinished. An account share instead links
		// the new QQ Zone login to the account on the server. A pending QQ Zone share sends the
		// image and then reports.
		postToHandler();
		Logger.debug("Share", "绑定QQ空间---------success()");
		if(bindingFlag && shareType == 6) {
			if(shareCallback != null)
				shareCallback.onBindFinished();
		}else {
			if(shareType == 2) {
				// The openid is the uid, and the access token fills both token fields.
				syncBindAccount("qzone", ShareConfigure.getQzoneOpenId(),ShareConfigure.getQzoneAccessToken(),ShareConfigure.getQzoneAccessToken());
			}else if((!bindingFlag) && shareType == 6) {
				sendImageToQzone();
				if(shareCallback != null)
					shareCallback.onBindFinished();
			}
		}
	}
	
	final void onBindError() {	
		// Dismisses the dialog before reporting the error, so the callback sees no progress dialog
		// left open.
		postToHandler();	
		if(shareCallback != null)
			shareCallback.onBindError();
	}
	final void onSinaBindSuccess() {
		// Acts only if ShareConfigure now holds both a Sina id and token; otherwise it only logs.
		// The branches then mirror onQzoneBindSuccess.
		postToHandler();
		Logger.debug("bang", "-- bindSinaSuccess ");
		if(ShareConfigure.getSinaId() != null && ShareConfigure.getSinaId().length() > 0 
				&& ShareConfigure.getSinaToken()!= null && ShareConfigure.getSinaToken().length()>0) {
			if (bindingFlag && shareType == 4) {
				Logger.debug("bang", "-- bindSinaSuccess 1");
				if(shareCallback != null) {
					shareCallback.onBindFinished();
				}
			} else {
				Logger.debug("bang", "-- bindSinaSuccess 2");
				if(shareType == 2) {
					Logger.debug("bang", "-- bindSinaSuccess 3");
					sinaBindPending = false;
					syncBindAccount("sina", ShareConfigure.getSinaId(),ShareConfigure.getSinaToken(),ShareConfigure.getSinaToken());
				} else if((!bindingFlag) && shareType == 4) {
					Logger.debug("bang", "-- bindSinaSuccess 4");
					shareToSina();
					if(shareCallback != null) {
						shareCallback.onBindFinished();
					}
				}
			}
		}else{
			Logger.debug("bang", "-- bindSinaSuccess 失败");
		}
	}

	private void showBindingProgress() {
		// Replaces any existing progress dialog with a spinner, then continues binding on a
		// BindIconThread.
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(context, "","绑定中...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);		
		new BindIconThread(this).start();
	}	

	public void initDependencies() {
		
		this.picPath = this.picPath;
		// The token fields are snapshots of ShareConfigure taken here. The handler is created
		// last, and the constructor calls this method before any share method can use the handler.
		webSessionManager = new WeiboAuthManager(this.context); 
		shareApi = new WeiboShareSender();
		sinaToken = ShareConfigure.getSinaToken();
		qzoneToken = ShareConfigure.getQzoneAccessToken();
		tokenExpireTime = ShareConfigure.getQzoneExpiresIn();;
		qzoneUid = ShareConfigure.getQzoneOpenId();
		tokenStartTime = ShareConfigure.getQzoneSaveTime();
        handler = new MessageHandler(this);
	}

	public void prepareShare(int type,ShareCallback aShareCallback) {

		// Stores the target and callback and starts a bind for types 2, 4 and 6, marking
		// bindingFlag. Type 2 runs the binding progress flow, 4 clears cookies and starts the Sina
		// web login, and 6 starts the QQ login. Other codes leave bindingFlag false and start
		// nothing.
		this.shareType = type;
		this.shareCallback = aShareCallback;
		this.bindingFlag = false;

	    switch (this.shareType) {
	    case 2:
	    	this.bindingFlag = true;
	    	showBindDialog(true);
	      break;
	    case 4:
	    	this.bindingFlag = true;
	    	logoutAndClearCookies(false);
	      break;
	    case 6:
	    	this.bindingFlag = true;
			Logger.debug("settingqq", "v == qqBtn2 ---> 1111111111111111");
			bindQzone(context,new UserInfoCallback(this));
	    	break;  
	    }
	}

	public void performShare(int type, String shareTag, String shareText,
			String url, String channelValue, String bindExtra, String bindValue,
			String filePath, String mediaUrl, boolean isVideo) {
		this.bindType = type;
		this.bindTag = shareTag;
		this.bindExtra = bindExtra;
		this.bindValue = bindValue;
		
		// The check uses the stored shareType, not the type argument; that argument is the upload
		// mode passed on to uploadShareToServer.
		if (isBindReady(this.shareType)) {
			uploadShareToServer(type, shareText, url, channelValue, filePath, mediaUrl, isVideo);
			return;
		}
		this.bindingFlag = true;
		
		ShareCallback cb = shareCallback;
		// ShareTaskListener keeps the original callback and all upload arguments, so the upload
		// can resume once binding is done.
		prepareShare(this.shareType, new ShareTaskListener(this, cb, type, shareText, url, channelValue, filePath, mediaUrl, isVideo));
	}
	/**
	 * 上传分享内容到服务器
	 * @param type	小于0时上传文件, 否则作为show_id上传
	 * @param shareText	分享的内容
	 * @param url		上传地址
	 * @param channelValue	渠道值
	 * @param filePath		分享的文件路径
	 * @param mediaUrl   视频文件路径
	 * @param isVideo 是否是视频
	 */
	public void uploadShareToServer(int type, String shareText, String url, String channelValue, String filePath, String mediaUrl,final boolean isVideo)
	  {
        // The 8195 message is posted before any request work starts.
        handler.obtainMessage(8195).sendToTarget();
		if(isVideo){
			Logger.debug("UPLOAD", "开始上传视频");
		}else{
			Logger.debug("UPLOAD", "开始上传图片");
		}
	    // Missing ids become empty strings, so the JSON always carries all three keys.
	    String accountUid = ShareConfigure.getUid();
	    String sinaUid = ShareConfigure.getSinaId();
	    String qzoneUid = ShareConfigure.getQzoneOpenId();
	    if (accountUid == null)
	    	accountUid = "";
	    if (sinaUid == null)
	    	sinaUid = "";
	    if (qzoneUid == null)
	    	qzoneUid = "";
	    DownloadRequest request = new DownloadRequest();
	    RequestParams params=new RequestParams();
		
		JSONObject json = new JSONObject();
		try {
			json.put("channel_value", channelValue);
			TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			json.put("hash", imei);
			json.put("poco_id", accountUid);
			json.put("sina_id", sinaUid);
			json.put("q_zone", qzoneUid);
			// content comes from the shareText field, while "share" below uses the argument of the
			// same name. For Sina (type 4) the space-padded topic tag is cut out of the text.
			String content = this.shareText;
			if(4 == shareType && this.shareText.contains("  #海报大师#  ")) {
				content = this.shareText.replace("  #海报大师#  ", "");
			}
			json.put("content", content);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		params.putTextParam("post_str", new ParamValue(json.toString()));
	    params.putTextParam("share", new ParamValue(shareText));
	    Logger.debug("SSMM","json"+json.toString());
	    if(isVideo){
	    	params.putTextParam("media_type", new ParamValue("video"));
	    }
	    // A negative type uploads the file, plus the media file for video. Otherwise the value is
	    // sent as show_id, so 12 gives show_id "12".
	    if (type < 0)
	    {
	      params.putFileParam("opus", filePath);
	      if(isVideo){
		      params.putFileParam("media_url", mediaUrl);
	      }
	    }
	    else
	    {
	      params.putTextParam("show_id", new ParamValue("" + type));
	    }
	    // Response handling continues in UploadCallback, which is told whether a video was sent.
	    request.execute(url, params,
	      new UploadCallback(this,isVideo));
	  }



	/**
	 * 绑定qq空间
	 * 
	 * @param context
	 * @param listener
	 */
	public void bindQzone(Context context,ShareListener listener) {
		// Without the QQ app an alert is shown and the listener gets onFailure immediately, with
		// no login attempt.
		if (!isPackageInstalled(context, "com.tencent.mobileqq")) {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle("提示");
			dialog.setMessage("还没有安装最新手机QQ，需要安装后才能绑定");
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",(DialogInterface.OnClickListener) null);
			dialog.show();
			listener.onFailure();
			return;
		}
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		if(context == null){
			Logger.error("Share", "context == null");
		}else{
			Logger.error("Share", "context != null");
		}
		Activity act = (Activity) context;
		if(act == null){
			Logger.error("Share", "act == null");
		}
		else {
			Logger.error("Share", "act != null");
		}
		// Logs out first so the login starts with no session. The scope string lists the
		// permissions requested, and QzoneAuthListener receives the result.
		tencent.logout(act);
		tencent.login(act, "get_simple_userinfo,get_user_info,list_album,add_album,upload_pic,add_topic", new QzoneAuthListener(this, listener, context));
	}

	/**
	 * 上传图片分享到QQ空间
	 * 
	 * @param context
	 * @param title
	 * @param imgPath
	 * @param listener
	 */
	public  void sendToQzone(final Context context, String title, String imgPath,ShareListener listener) {
		// Fails through the listener when the QQ Zone token or openid is missing, or the image
		// file is absent. Otherwise it uploads on an UploadPicThread, which reports to the
		// listener.
		if (ShareConfigure.getQzoneAccessToken() == null
				|| ShareConfigure.getQzoneAccessToken().length() <= 0
				|| ShareConfigure.getQzoneOpenId() == null
				|| ShareConfigure.getQzoneOpenId().length() <= 0) {
			if(null!=listener) {
				Logger.debug("Share", "sendToQzone 未绑定QQ空间 --> SHARE_QZONE_FAIL");
				listener.onFailure();
				return;
			}
		}
		File file = new File(imgPath);
		if(imgPath == null || imgPath.length() <= 0 || !file.exists()) {
			// The toast is shown whether or not a listener was given.
			Toast.makeText(context.getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
			if(null!=listener) {
				Logger.debug("Share", "sendToQzone 图片不存在 --> SHARE_QZONE_FAIL");
				listener.onFailure();
				return;
			}
		}
		Logger.debug("Share", "上传图片到QQ空间中...");
		UploadPicThread uploadPic = new UploadPicThread(this, imgPath,context,title, listener);
		uploadPic.start();
	}

	public void setShareListener(ShareCallback listener) {
		this.shareCallback = listener;
	}

	/**
	 * 设置分享参数
	 * 
	 * @param shareKey
	 * @param typePageShare
	 * @param typeWeiBoShare
	 * @param imgPath
	 */
	public void setShareParams(String shareKey, int typePageShare, int typeWeiBoShare, String imgPath, String shareText, String shareUrl) {
		// Call this before dispatchShare or any shareTo method; they read picPath, shareText and
		// shareUrl from these fields.
		this.shareKey = shareKey;
		this.pageShareType = typePageShare;
		this.shareType = typeWeiBoShare;
		this.picPath = imgPath;    //bitmap保存在sd卡中的path
		this.shareText = shareText;
		this.shareUrl = shareUrl;
		Logger.debug("Share", "key-> " + shareKey);
		Logger.debug("Share", "typePageShare-> " + typePageShare);
		Logger.debug("Share", "typeWeiBoShare-> " + typeWeiBoShare);
		Logger.debug("Share", "mPicPath-> " + picPath);
		Logger.debug("Share", "mShareText-> " + this.shareText);
		Logger.debug("Share", "mShareURL-> " + this.shareUrl);
	}
	/**
	 * 发送图片微博
	 * @param text
	 * @param picPath 分享的图片地址
	 */
	public void postWeiboWithPic(String text,String picPath) {
		// Whitespace-only text is replaced by a default post text. lat and long are sent as null,
		// and the result comes back through BindResultCallback.
		String content = null;
		if(text.trim().length() <= 0 || text.equals("")) {
			content = "我正在用#海报大师#拼成趣图发微博";
		}else {
			content = text;
		}
		HashMap params = new HashMap();
		params.put("token", sinaToken);
		params.put("content", content);
		params.put("lat", null);
		params.put("long", null);
		params.put("pic", picPath);
		shareApi.sendSinaWeibo(params, new BindResultCallback(this));
	}
	/**
	 * 同步分享账号的方法
	 * @param platform	平台名称
	 * @param uid	用户id
	 * @param token	token	
	 * @param tokenSecret	
	 */
	public void syncBindAccount(String platform, String uid, String token, String tokenSecret) {
		// Runs the server-side account link on its own thread, so it is safe to call from
		// callbacks on the UI thread.
		ThirdPartyBindThread bindThread = new ThirdPartyBindThread(this, platform, uid, token, tokenSecret);
		bindThread.start();
	}	



	public void showBindDialog(boolean isShowBindProgress) {
		// true starts the binding progress flow; false opens the login dialog, whose result
		// reaches ShareLoginListener.
		if(isShowBindProgress) {
			showBindingProgress();
		} else {
			bindDialog = new LoginDialog(this.context,StyleIds.dialogfullscreen,shareCallback);
			bindDialog.setLoginListener(new ShareLoginListener(this));
			bindDialog.show();
		}
	}

	public boolean isBindReady(int shareType) {
		
		// Types 3 and 5 (WeChat) need no binding and always pass. Type 2 needs a stored uid, 4 a
		// non-blank Sina token, and 6 both a QQ Zone openid and token. Any other code, including
		// 8, returns false.
		boolean result = true;

		switch(shareType) {
			case 2:
				String uid = ShareConfigure.getUid();
				if(uid == null || uid.length() == 0) {
					result = false;
				}
				break;
			case 3:
			case 5:
				break;
			case 4:
				String sinaToken = ShareConfigure.getSinaToken();
				if(sinaToken == null || sinaToken.trim().length() <= 0) {
					result = false;
				}
				break;
			case 6:
				String countId  = ShareConfigure.getQzoneOpenId();
				String qzoneToken  = ShareConfigure.getQzoneAccessToken();
				if(countId == null || countId.trim().length() <= 0 || qzoneToken==null||qzoneToken.length()<=0) {
					result = false;
				}
				break;
			default:
				result = false;
				break;
		}
		return result;
	}
	/**
	 * 判断是否重复分享
	 * @param type
	 * @param infoText
	 * @param picPath
	 * @return
	 */
	public boolean isDuplicateShare(int type, String infoText, String picPath) {
		ArrayList list = null;
		// Unknown codes have no list and always count as new. On a match a toast is also shown.
		boolean isExist = false;
		switch(type) {
		case 2:
			list = accountShareList;
			break;
		case 3:
			list = weixinTimelineList;
			break;
		case 4:
			list = sinaShareList;
			break;
		case 5:
			list = weixinFriendList;
			break;
		case 6:
			list = qzoneShareList;
			break;
		case 8:
			list = systemShareList;
			break;
		}
		
		if(list != null) {
			int size = list.size();
			String str = null;
			// The key is infoText + picPath. Callers pass shareText + shareUrl, so text "Hi", url
			// "u" and path "/p.jpg" give "Hiu/p.jpg", the same string addToShareList stores.
			String info = infoText + picPath;
			for(int i=0;i<size;++i) {
			   str = (String)list.get(i);
			   if(str != null && str.equals(info)) {
				   isExist = true;
				   showToastOnUiThread(context, "不能重复分享同样的内容", 0);
				   break;
			   }
			}
		}
		return isExist;
	}
	

	public void onShareSuccess() {
		// The share is recorded before the dialog is dismissed and the callback runs, so a repeat
		// started from the callback is already caught.
		addToShareList(this.shareType);
    	postToHandler();

		if(this.shareCallback != null) 
			this.shareCallback.onShareSuccess();
	}

	public void logoutAndClearCookies(boolean friendCircle) {
		// Removes all WebView cookies so the Sina web login cannot reuse an old session. It then
		// starts webSessionManager with SinaBindListener to handle the result.
		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this.context.getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();            
		cookieManager.removeAllCookie();  
		this.webSessionManager.start3(7,new SinaBindListener(this));
	}

	public void postToHandler() {
		// Posts DismissDialogRunnable to the handler, so it runs on the handler's thread even when
		// called from a worker thread.
		handler.post(new DismissDialogRunnable(this));
	}

	public void dispatchShare() {
		// Routes to the method for the stored shareType; unknown codes do nothing.
		switch(this.shareType) {
		case 2:
			shareToAccount();
	        break;
		case 3:
			shareToWeixinTimeline();
			break;
		case 4:
			shareToSina();
	        break;
		case 5:
			shareToWeixinFriend();
			break;
		case 6:
			 shareToQzone();
			break;
		case 8:
    		shareImageToSystem();
			break;
		}
	}
    
  
    public void shareImageToSystem() {
    	// The sharing dialog is requested before the chooser is opened.
    	handler.obtainMessage(SHOW_SHARE_DIALOG).sendToTarget();
    	shareFileWithIntent("image/*", picPath  , shareText);
    }
     /**
      * 使用当前账号分享
      */
	public void shareToAccount() {
        // With no uid, the account's duplicate list is cleared and the binding progress flow
        // starts instead of a share.
        accountUid = ShareConfigure.getUid(); //获取当前的uid
        accountPassword = ShareConfigure.getPsw();//获取当前的密码
		if(accountUid != null && accountUid.length() != 0) {
			uploadAccountShare("", picPath);
		} else {
			clearShareList(2);
			showBindDialog(true);
		}
	}
	
	public void shareToWeixinTimeline() {
		Logger.debug("Share", "picPath->"+ picPath);
		Logger.debug("Share", "shareText->" + shareText);
		Logger.debug("Share", "shareURL->" + shareUrl);
		
		// The previous thumbnail is recycled before a new one is made. If the picture cannot be
		// decoded, nothing is shared and thumbBitmap stays null.
		Bitmap tempBitmap = BitmapFactory.decodeFile(picPath);
		if(thumbBitmap != null && !thumbBitmap.isRecycled()) {
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
		if(tempBitmap != null) {
			Logger.debug("Share", "tempBitmap != null");
			thumbBitmap = makeThumbnail(tempBitmap);
		}else {
			Logger.debug("Share","tempBitmap->  null");
		}

		if(thumbBitmap != null) {
			Logger.debug("Share", "m_thumbBitmap != null");
			handler.obtainMessage(SHOW_SHARE_DIALOG).sendToTarget();
			// UploadTask receives this manager and runs on a new thread.
			new Thread(new UploadTask(this)).start();
        }else {
        	Logger.debug("Share", "m_thumbBitmap == null");
        }
	}
	private Bitmap makeThumbnail(Bitmap src) {
		// Fits the picture into a 150x150 ARGB_8888 bitmap through BitmapUtils.fitBitmap.
		int thumbSize = 150;
		Bitmap ret = BitmapUtils.fitBitmap(src, thumbSize, thumbSize, -1.0F, 0, Bitmap.Config.ARGB_8888);
		return ret;
	}
	
	public void shareToWeixinFriend() {
		
		Logger.debug("Share", "shareToWXFriend()--mPicPath -->"+picPath);	
		// Same thumbnail steps as the timeline share, but the send runs in a RequestRunnable.
		Bitmap tempBitmap = BitmapFactory.decodeFile(picPath);
		if(thumbBitmap != null && !thumbBitmap.isRecycled()) {
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
		if(tempBitmap != null) {
			Logger.debug("Share", "tempBitmap != null");
			thumbBitmap = makeThumbnail(tempBitmap);
		}
		if(thumbBitmap != null) {
			Logger.debug("Share", "m_thumbBitmap != null");
			handler.obtainMessage(SHOW_SHARE_DIALOG).sendToTarget();
			new Thread(new RequestRunnable(this)).start();
        }
	}

	public void shareToSina() {
		// With a non-blank Sina token, the share is refused as a duplicate or started on a
		// UrlLoadRunnable thread. Otherwise the Sina login starts again.
		if(sinaToken != null && sinaToken.trim().length() > 0 ) {
			if(isDuplicateShare(4, shareText + shareUrl, picPath)) {
				handler.obtainMessage(SHOW_DUPLICATED_DIALOG).sendToTarget();
        		return;
        	}
        	// Both calls go through the handler, so any open dialog is dismissed before the
        	// sharing dialog appears.
        	postToHandler();
        	handler.obtainMessage(SHOW_SHARE_DIALOG).sendToTarget();
			new Thread(new UrlLoadRunnable(this)).start();
		}else {
			logoutAndClearCookies(false);
		} 
	}
	
	public void shareToQzone() {
		// Sends only when a QQ Zone openid is known; otherwise it binds first, and
		// UserInfoCallbackTwo receives the result.
		if (qzoneUid != null&&(qzoneUid.trim().length() > 0)) {
			if (isDuplicateShare(6, shareText+shareUrl, picPath)) {
				handler.obtainMessage(SHOW_DUPLICATED_DIALOG).sendToTarget();
				return;
			}
			Logger.debug("Share", "ShareToQzone---> send2Qzone()");
			sendImageToQzone();
		} else {
			Logger.debug("Share", "正在绑定QQ空间中...");
			bindQzone(context, new UserInfoCallbackTwo(this));
		}
	}

	public void sendImageToQzone() {
		Logger.debug("Share", "正在发送到QQ空间...");
		// The sharing dialog is requested before the upload starts; ShareCallback2 receives the
		// upload result.
		handler.obtainMessage(SHOW_SHARE_DIALOG).sendToTarget();
		sendToQzone(context,shareText,picPath,new ShareCallback2(this));
	
	}

	public void resetBindState() {
		if(qzoneStep == 3) {
		}
		// Resets the QQ Zone step to -1, then restarts webSessionManager with QqBindListener.
		qzoneStep = -1;
		
		this.webSessionManager.start3(8,new QqBindListener(this));
	}
}
