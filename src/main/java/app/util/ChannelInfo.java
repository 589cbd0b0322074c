/*
 * Reads the channel id from manifest meta-data and counts whole days since a first-run timestamp
 * kept in KvStore. The first call of getPushDay stores the current time, so the day count starts
 * at that call.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The store channel the app was built for (meta-data "channel_id", 0 when absent) and the days
 * since its first run.
 */
public class ChannelInfo {

    public static ChannelInfo instance;

    /**
     * The context argument is not used; one shared instance serves every caller.
     */
    public static ChannelInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelInfo();
        }
        return instance;
    }

    public int getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt("channel_id", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public int getPushDay(Context context) {
        long first = KvStore.getInstance().getLong("APP_FIRST_RUN", 0);
        if (first == 0) {
            first = System.currentTimeMillis();
            KvStore.getInstance().putLong("APP_FIRST_RUN", first);
        }
        // Integer division gives whole days: 36 hours after the first run answers 1, and 23 hours
        // answers 0.
        return (int) ((System.currentTimeMillis() - first) / (24L * 60 * 60 * 1000));
    }
}
