package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the MMKV key-value store, whose real library needs native Android code: each store
 * id is a SharedPreferences file of the app.
 */
public class MMKV {

    public static Context context;

    /**
     * Returns nothing, unlike the MMKV library's initialize, which returns its root directory;
     * this one only keeps the application context.
     */
    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * The store named id; mode is kept for the real signature.
     */
    public static SharedPreferences e(int mode, String id) {
        return context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }
}
