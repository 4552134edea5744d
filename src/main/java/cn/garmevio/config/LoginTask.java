/*
 * Performs one login as a GET request on a worker thread and reports back through a Handler. run
 * builds the URL from the chosen server prefix and the encoded credentials, then reads the whole
 * reply. It pulls the result code, message, account id and nick out of the reply by plain
 * substring search. A malformed URL or an IOException still ends in one posted result, with code
 * "err".
 */
package cn.garmevio.config;

import android.content.Context;
import android.os.Handler;

import cn.garmevio.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

class LoginTask implements Runnable {
    private final Context context;
    private final String userId;
    private final String userName;
    private final String password;
    private final Handler handler;
    private final LoginCallback callback;

    LoginTask(Context context, String uId, String accName, String accPsw, Handler handler, LoginCallback callback) {
        this.context = context;
        this.userId = uId;
        this.userName = accName;
        this.password = accPsw;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection optConn = null;
        String message = "";
        // Defaults reported when the request fails or the reply lacks a tag: code err and empty
        // strings.
        String code = "err";
        String accountId = "";
        String nick = "";
        String tmpUrl = AccountService.chooseServer(context, false) +
                ".service.example/my/mtmpfile/MobileAPI/User/login.php" +
                "?uid=" + encode(userId) + "&name=" + encode(userName) + "&pass=" + encode(password);

        // The random number makes each request URL distinct.
        tmpUrl += "&ran=" + Math.random();

        URL url;
        try {
            url = new URL(tmpUrl);
        } catch (MalformedURLException e) {
            // A malformed URL skips the request; only its message is reported, with code err.
            message = e.getMessage();
            url = null;
        }

        if (url != null) {
            try {
                optConn = (HttpURLConnection) url.openConnection();
                optConn.setDoInput(true);
                optConn.setConnectTimeout(30000);
                optConn.setRequestMethod("GET");
                optConn.connect();

                // An HTTP error status makes getInputStream throw, which lands in the IOException
                // handler with code still err.
                InputStream inputStream = optConn.getInputStream();
                // Decodes with the platform default charset, unlike register, which uses UTF-8.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String inputLine;
                StringBuffer result = new StringBuffer();

                while ((inputLine = bufferedReader.readLine()) != null) {
                    result.append(inputLine).append("\n");
                }

                bufferedReader.close();
                inputStreamReader.close();
                inputStream.close();

                // Tear down the connection.
                optConn.disconnect();

                // Success depends only on this exact element appearing anywhere in the reply.
                if (result != null && result.indexOf("<result>0000</result>") != -1) {
                    code = "ok";
                }

                // Each tag is found by its first occurrence: for "<message>hi</message>" at the
                // start of the reply, start becomes 0 + 9 = 9 and end is 11, giving "hi". A
                // missing tag leaves the default value.
                int start = result.indexOf("<message>");
                int end = result.indexOf("</message>");
                if (start != -1 && end != -1) {
                    start += "<message>".length();
                    message = result.substring(start, end);
                }

                start = result.indexOf("<poco-id>");
                end = result.indexOf("</poco-id>");
                if (start != -1 && end != -1) {
                    start += "<poco-id>".length();
                    accountId = result.substring(start, end);
                }

                start = result.indexOf("<nick>");
                end = result.indexOf("</nick>");
                if (start != -1 && end != -1) {
                    start += "<nick>".length();
                    nick = result.substring(start, end);
                    Logger.print(nick);
                }

            } catch (IOException e) {
                message = e.getMessage();
            } finally {
                // Covers the exception path; the normal path has already disconnected.
                if (optConn != null) {
                    optConn.disconnect();
                }
            }
        }

        // Post the results to the UI thread
        handler.post(new LoginCallbackRunner(this, callback, code, message, accountId, nick));
    }

    /**
     * A null value becomes the text "null" through String.valueOf; if UTF-8 were unavailable the
     * raw text would be sent unencoded.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
