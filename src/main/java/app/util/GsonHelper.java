package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonHelper {
    public static Gson gson;

    /**
     * Uses the shared lazily created Gson, so all parsing is lenient.
     */
    public static <T> T fromJson2(String str, Type typeofT) {
        T obj = getGson().fromJson(str, typeofT);
        return obj;
    }

    public static Gson getGson() {
        if (gson == null) {
            // Lenient parsing accepts non-strict JSON such as unquoted names or single-quoted
            // strings.
            gson = new GsonBuilder().setLenient().create();
        }

        return gson;
    }

    public static String toJson2(Object obj) {
        return getGson().toJson(obj);
    }
}
