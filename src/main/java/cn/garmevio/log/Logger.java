package cn.garmevio.log;

import android.util.Log;

public class Logger {
    public static boolean enabled = true;

    public static void print(String msg) {
        if (enabled) {
            if (msg == null) {
                msg = "null";
            }
            System.out.println(msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            if (msg == null) {
                msg = "null";
            }
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            if (msg == null) {
                msg = "null";
            }
            Log.e(tag, msg);
        }
    }

    public static void fail(String message) {
        if (enabled) {
            throw new AssertionError(message);
        }
    }
} // end of class
