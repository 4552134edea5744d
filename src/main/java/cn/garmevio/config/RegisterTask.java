/*
 * Runs one registration on a worker thread through AccountService.register. It then extracts the
 * message and poco-id from the reply and posts the outcome through the Handler.
 */
package cn.garmevio.config;

import android.content.Context;
import android.os.Handler;

class RegisterTask implements Runnable {
    private final Context context;
    private final String userName;
    private final String password;
    private final Handler handler;
    private final RegisterCallback callback;

    RegisterTask(Context context, String userName, String password, Handler handler, RegisterCallback callback) {
        this.context = context;
        this.userName = userName;
        this.password = password;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String strRespond = "";
        String message = "";
        String accountId = "";
        String exp = "";
        String code = "err";

        try {
            strRespond = AccountService.register(context, userName, password);
        } catch (Exception e) {
            // The exception is kept only as a fallback message.
            exp = e.getMessage();
        }
        // register() returns null when the response code is not 200
        if (strRespond == null) {
            // Normalising to an empty string lets the tag searches below run; after an exception
            // the variable also stays empty, since it keeps its initial value.
            strRespond = "";
        }

        int start = strRespond.indexOf("<message>");
        int end = strRespond.indexOf("</message>");
        if (start != -1 && end != -1) {
            start += "<message>".length();
            message = strRespond.substring(start, end);
        } else {
            // Without a message tag the exception text is used, which is empty when no exception
            // occurred.
            message = exp;
        }

        start = strRespond.indexOf("<poco-id>");
        end = strRespond.indexOf("</poco-id>");
        if (start != -1 && end != -1) {
            start += "<poco-id>".length();
            accountId = strRespond.substring(start, end);
        }

        // Success is judged only by the id's length: "7" counts as err, "12" as ok.
        if (accountId != null && accountId.length() > 1) {
            code = "ok";
        }

        handler.post(new RegisterCallbackRunner(this, callback, code, message, accountId));
    }
}
