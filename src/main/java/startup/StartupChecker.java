/*
 * Reports true only on the first check after the installed version name changes, keyed by
 * APP_CHECKED_VERSION.
 */
package startup;

import com.model.base.BaseApp;

import app.util.KvStore;
import app.util.VersionHelper;
import callback.Callback;

/**
 * Tells whether this start is the first of the installed version, and remembers that it ran.
 */
public class StartupChecker {

    public static void check(Callback<Boolean> callback) {
        String version = VersionHelper.getInstance().getVersionName(BaseApp.app());
        boolean needCheck = !version.equals(KvStore.getInstance().getString("APP_CHECKED_VERSION", ""));
        // Written before the callback runs, so a check made even from within the callback reports
        // false.
        KvStore.getInstance().putString("APP_CHECKED_VERSION", version);
        if (callback != null) {
            callback.onResult(needCheck);
        }
    }
}
