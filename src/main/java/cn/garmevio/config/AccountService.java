/*
 * Runs account registration and login against an HTTP service, picking the server host prefix by
 * network type. registerInBackground and loginInBackground each create a Handler on the calling
 * thread and start a worker thread running a RegisterTask or LoginTask. The task does the blocking
 * request and posts its result back through that Handler. register sends a URL-encoded form POST
 * carrying a derived token. chooseServer serves both paths and stores its pick in the static
 * serverUrl before returning it.
 */
package cn.garmevio.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * register account, login
 */
public class AccountService {
    /**
     * Holds the last prefix picked by chooseServer, which resets and overwrites it on every call;
     * register reads its own local variable instead of this field.
     */
    private static String serverUrl = "http://img-m";

    public static void registerInBackground(Context context, String userName, String password,
                                            final RegisterCallback callback) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread; the callback later runs there while the request
        // runs on the new thread.
        Handler handler = new Handler();
        new Thread(new RegisterTask(context, userName, password, handler, callback)).start();
    }

    public static void loginInBackground(Context context, String uId, String accName, String accPsw,
                                         final LoginCallback callback) {
        Handler handler = new Handler();
        new Thread(new LoginTask(context, uId, accName, accPsw, handler, callback)).start();
    }

    /**
     * Register account blocked.
     * @param context Context.
     * @param userName a email address.
     * @param password a password.
     * @return response XML data, or null if the response code is not 200.
     * @throws IOException throw exceptions when IOException caused.
     */
    protected static String register(Context context, String userName, String password) throws IOException {
        String serverUrl = chooseServer(context, false);
        String postUrl = String.valueOf(serverUrl) + ".service.example/my/mtmpfile/MobileAPI/User/registe_v3.php";

        URL url = new URL(postUrl);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        try {

        // 指定为post请求
        httpURLConnection.setRequestMethod("POST");
        // Only the 60 s connect timeout is set; reads use the connection's default timeout.
        httpURLConnection.setConnectTimeout(60000);
        httpURLConnection.setDoOutput(true); // setting the output can cause do post request.
        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // Build the form body
        String contentParam = "";
        contentParam += "email=" + URLEncoder.encode(userName,"UTF-8");
        contentParam += "&pass=" + URLEncoder.encode(password,"UTF-8");
        contentParam += "&verify_tag=1";
        // The token is the 16 characters at indices 6 through 21 of the MD5 result, computed over
        // the raw, unencoded user name and password followed by a fixed suffix.
        String checkTagStr = userName + password + "YOUR_TOKEN_SALT";
        String tagToken = ScreenUtils.md5(checkTagStr).substring(6,6+16);
        contentParam += "&token=" + tagToken;

        // After URL encoding the body is ASCII, so the byte count sent as Content-Length matches
        // what is written.
        byte[] postData = contentParam.getBytes();
        httpURLConnection.setRequestProperty("Content-Length", String.valueOf(postData.length));

        // Write data to connection
        OutputStream os = httpURLConnection.getOutputStream();
        os.write(postData);
        os.flush();
        os.close();

        // 从服务器获得回答的内容
        String strRespond = "";

        // 获取response code
        int responseCode = httpURLConnection.getResponseCode();
        // Other statuses skip reading the body, and RegisterTask then reports code err.
        if (responseCode == 200) {
            // Read the contents in the response.
            InputStream inputStream = httpURLConnection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder responseStrBuilder = new StringBuilder();

            String inputStr;
            while ((inputStr = bufferedReader.readLine()) != null) {
                responseStrBuilder.append(inputStr);
            }

            // Clean up
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
            strRespond = responseStrBuilder.toString();

            return strRespond;
        }

        return null;
        } finally {
            // Runs on every exit, including the null return and any thrown IOException.
            httpURLConnection.disconnect();
        }
    }

    protected final static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Choose File Upload server.
     * @param upload whether the upload server is wanted
     * @return the chosen server prefix
     */
    public static String chooseServer(Context context, boolean upload) {
        serverUrl = "http://img-m";

        if (upload) {
            serverUrl = "http://img-mup";
        }

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            // With no active network, or any type other than Wi-Fi, the img-m or img-mup prefix
            // stays; Wi-Fi switches to img-wifi2 for normal requests or img-wifiup for uploads.
            if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if(!upload){
                    serverUrl = "http://img-wifi2";
                }else{
                    serverUrl = "http://img-wifiup";
                }
            }
        }

        Logger.debug("Share", "chooseServer:" + serverUrl);
        return serverUrl;
    }
}
