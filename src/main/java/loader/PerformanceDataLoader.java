/*
 * Reads the activity's display metrics and writes the width and height in pixels and the density
 * to the debug log; nothing is stored or returned.
 */
package loader;

import android.app.Activity;
import android.util.DisplayMetrics;

import app.util.AppLog;

/**
 * Logs the screen the app runs on, once per main screen.
 */
public class PerformanceDataLoader {

    public void load(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        AppLog.debug("screen " + metrics.widthPixels + "x" + metrics.heightPixels + " density " + metrics.density);
    }
}
