/*
 * Shares one lazily created Gson, built in lenient mode so it accepts JSON that strict parsing
 * rejects. fromJson takes a reflect Type, so generic targets such as typed lists can be parsed.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonHelper {
    public static Gson gson;

    public static <T> T fromJson(String str, Type typeofT) {
        return getGson().fromJson(str, typeofT);
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().setLenient().create();
        }

        return gson;
    }

    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }
}
