package cn.garmevio.shareWeibo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ShareInfoUploader {

    private static String baseUrl = "http://img-m";
    private Context context;
    private boolean enabled;

    public ShareInfoUploader(Context ctx) {
        enabled = false;
        context = ctx;
    }

    public String getUploadHost(boolean upload) {
        baseUrl = "http://img-m";
        if (upload) {
            baseUrl = "http://img-mup";
        }
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.getType() == 1) {
                if (upload) {
                    baseUrl = "http://img-wifiup";
                } else {
                    baseUrl = "http://img-wifi2";
                }
            }
        }
        return baseUrl;
    }

    public void uploadAsync(String uid, String accessToken, String secretKey, String authType, String user) {
        new Thread(new PostTokenTask(this, uid, accessToken, secretKey, authType, user)).start();
    }

    // 表单参数按 UTF-8 编码，null 按 "null" 提交
    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * 以 POST 方式提交授权信息
     *
     * @return 服务器返回内容，非 200 时为 "errCode:" 加状态码，出错时为 null
     */
    public String postOAuthInfo(String uid, String accessToken, String accessTokenSecret, String partner, String pocoId) {
        String strPostUrl = getUploadHost(false) + ".example/app/mtmpfile/MobileAPI/Share/save_oauth_info.php";
        URL url;
        HttpURLConnection connection = null;
        InputStream is = null;
        String resultMsg = null;
        try {
            String params = "appname=photomixer_android" + "&uid=" + encode(uid) + "&access_token=" + encode(accessToken);
            url = new URL(strPostUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            params = params + "&access_token_secret=" + encode(accessTokenSecret);
            params = params + "&partner=" + encode(partner);
            params = params + "&poco_id=" + encode(pocoId);
            byte[] requestStringBytes = params.getBytes();
            connection.setRequestProperty("Content-Length", String.valueOf(requestStringBytes.length));
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.connect();
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.write(requestStringBytes);
            wr.flush();
            wr.close();

            //send request
            int errCode = connection.getResponseCode();
            if (errCode == 200) {
                is = connection.getInputStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int readLen = -1;
                byte[] buf = new byte[1024];
                while ((readLen = is.read(buf)) != -1) {
                    os.write(buf, 0, readLen);
                }
                byte[] backData = os.toByteArray();
                resultMsg = new String(backData);
            } else {
                resultMsg = "errCode:" + errCode;
            }
        } catch (Exception e) {
            e.getMessage();
            resultMsg = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return resultMsg;
    }
}
