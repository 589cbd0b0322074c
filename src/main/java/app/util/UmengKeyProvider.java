/*
 * Reads one string setting through ConfigReader, with an empty string as the default, behind a
 * lazily created singleton.
 */
package app.util;

import android.content.Context;

public class UmengKeyProvider {
    public static UmengKeyProvider instance;

    public static UmengKeyProvider getInstance() {
        if (instance == null) {
            instance = new UmengKeyProvider();
        }

        return instance;
    }

    public String getUmengKey(Context context) {
        return ConfigReader.getString(context, "umengKey", "");
    }

}
