/*
 * Returns the app's version name from PackageManager and caches it in a lazily created singleton.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class VersionHelper {
    public static VersionHelper instance;
    public String cachedVersionName = "";

    public static VersionHelper getInstance() {
        if (instance == null) {
            instance = new VersionHelper();
        }

        return instance;
    }

    public String getVersionName(Context context) {
        // A lookup runs whenever the cache is empty, so a failed lookup that stored an empty name
        // is tried again on the next call.
        if (TextUtils.isEmpty(cachedVersionName)) {
            String versionName = "";
            // A null context returns an empty name without touching the cache.
            if (context == null) {
                return "";
            }

            PackageManager packageManager = context.getPackageManager();

            try {
                versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            cachedVersionName = versionName;
        }

        return cachedVersionName;
    }
}
