/* Stand-in for the iResearch tracking SDK (not to be had here): records nothing. */
package cn.com.iresearch.mapptracker;

import android.content.Context;

public class IRMonitor {
    private static IRMonitor instance;

    public static synchronized IRMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new IRMonitor();
        }
        return instance;
    }

    public void Init(String appKey, String channel, boolean debug) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
