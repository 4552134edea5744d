/*
 * Appends the "debugmsg" string extra of each received broadcast to the activity's debug text,
 * starting it on a new line.
 */
package cn.garmevio.jane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DebugReceiver extends BroadcastReceiver {
    final BasePageActivity page;

    public DebugReceiver(BasePageActivity page) {
        this.page = page;
    }

    public void onReceive(Context context, Intent intent) {
        String debugMessage = "";
        String debugMessage1 = intent.getStringExtra("debugmsg");
        // Broadcasts without the extra leave the text unchanged.
        if(debugMessage1 != null) {
            debugMessage = this.page.debugText.getText().toString();
            debugMessage = debugMessage + "\n" + debugMessage1;
            this.page.debugText.setText(debugMessage);
        }
    }
}
