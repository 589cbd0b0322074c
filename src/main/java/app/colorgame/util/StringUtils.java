/*
 * Formats string resources with one argument, falling back to the raw pattern when formatting
 * throws.
 */
package app.colorgame.util;

import com.model.base.BaseApp;

public class StringUtils {
    public static String getResourceFormatted(int resId, String value) {
        return formatSafe(getResourceString(resId), value);
    }

    public static String formatSafe(String format, String arg) {
        try {
            // A "%d" pattern given a String argument throws, so "%d" is returned unchanged.
            return String.format(format, arg);
        } catch (Exception e) {
            e.printStackTrace();
            return format;
        }
    }

    public static String getResourceString(int resId) {
        return BaseApp.app().getString(resId);
    }
}
