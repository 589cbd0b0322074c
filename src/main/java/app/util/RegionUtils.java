/*
 * Answers the region part of the resources' first locale, e.g. "US" for en-US.
 */
package app.util;

import android.content.Context;

public class RegionUtils {

    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}
