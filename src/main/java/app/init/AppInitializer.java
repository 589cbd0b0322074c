/*
 * Holds process-wide game identifiers in static fields and counts app launches in KvStore. The
 * report methods only write an info line to AppLog and do not use the context they receive. init
 * reads and writes the stored count through KvStore.getInstance().
 */
package app.init;

import android.content.Context;

import app.device.DeviceInfo;
import app.util.AppLog;
import app.util.KvStore;

/**
 * Process-wide game settings and the reports of play time and downloads.
 */
public class AppInitializer {

    public static String gameName;
    public static String eventId = "event";
    public static String adUnitId = "interstitial";

    /**
     * Counts this launch and keeps the count in DeviceInfo.launchCount.
     */
    public static void init() {
        // The stored count defaults to 0, so the first launch stores 1 and the second stores 2.
        int count = KvStore.getInstance().getInt("APP_LAUNCH_COUNT", 0) + 1;
        KvStore.getInstance().putInt("APP_LAUNCH_COUNT", count);
        DeviceInfo.launchCount = count;
    }

    public static void reportGamingTime(Context context, int seconds) {
        AppLog.info("gaming " + gameName + " " + seconds + "s");
    }

    public static void reportDownloadStart(Context context, String key) {
        AppLog.info("download start " + key);
    }

    public static void reportDownloadSuccess(Context context, String key, int seconds) {
        AppLog.info("download success " + key + " " + seconds + "s");
    }

    public static void reportDownloadError(Context context, String key, int seconds, String msg) {
        AppLog.info("download error " + key + " " + seconds + "s " + msg);
    }
}
