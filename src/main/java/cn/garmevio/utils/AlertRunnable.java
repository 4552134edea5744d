/*
 * Shows a dialog with a fixed title, the given message and one confirm button; as a Runnable it
 * can be posted to the UI thread, where dialogs must be shown.
 */
package cn.garmevio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

class AlertRunnable implements Runnable {

    private final Context context;
    private final String message;

    AlertRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("提示");
        dialog.setMessage(message);
        // With a null listener, tapping the button only dismisses the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
        dialog.show();
    }
}
