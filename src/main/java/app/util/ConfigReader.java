/*
 * Answers a manifest meta-data string for key, falling back to defValue when the meta-data, the
 * key or the package lookup is missing.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads a string from the application's manifest meta-data.
 */
public class ConfigReader {

    public static String getString(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString answers null when the key is absent or holds a value that is not a
            // string, such as an integer, so those entries also yield defValue.
            String value = info.metaData == null ? null : info.metaData.getString(key);
            return value == null ? defValue : value;
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }
}
