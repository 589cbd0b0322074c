/*
 * Static wrappers over android.util.Log; debug output depends on isDebug, while info and warn
 * always write.
 */
package app.util;

import android.util.Log;

/**
 * The app's log, under one tag unless a call names its own.
 */
public class AppLog {

    public static final String TAG = "ColorApp";
    /**
     * Starts true; setting it to false silences only log and debug.
     */
    public static boolean isDebug = true;

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
