/*
 * Wraps MMKV for reading and writing settings behind a lazily created singleton. The two-argument
 * methods always use the store named by dataId. The three-argument getInt, getString, putInt and
 * putString take a store id and fall back to dataId when it is null or empty, so reads and writes
 * that pass an empty id meet in the same store. Getters return the caller's default for a missing
 * key.
 */
package app.util;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

public class KvStore {
    /**
     * Public and mutable: changing it redirects every later default-store read and write made
     * through this class.
     */
    public static String dataId = "APP_DATA";
    public static KvStore instance;

    public static KvStore getInstance() {
        if (instance == null) {
            instance = new KvStore();
        }

        return instance;
    }

    public boolean getBoolean(String name, boolean defVal) {
        return MMKV.e(0, dataId).getBoolean(name, defVal);
    }

    public float getFloat(String name, float defVal) {
        return MMKV.e(0, dataId).getFloat(name, defVal);
    }

    public int getInt(String name, int defVal) {
        return MMKV.e(0, dataId).getInt(name, defVal);
    }

    public int getInt(String id, String name, int defVal) {
        // Without a store id the default store is used
        if (TextUtils.isEmpty(id)) {
            return getInt(name, defVal);
        }

        return MMKV.e(0, id).getInt(name, defVal);
    }

    public long getLong(String name, long defVal) {
        return MMKV.e(0, dataId).getLong(name, defVal);
    }

    public String getString(String name, String defVal) {
        return MMKV.e(0, dataId).getString(name, defVal);
    }

    /**
     * Uses the same fallback as the three-argument getInt: an id that is null or empty reads from
     * the store named by dataId.
     */
    public String getString(String id, String name, String defVal) {
        if (TextUtils.isEmpty(id)) {
            return getString(name, defVal);
        }

        return MMKV.e(0, id).getString(name, defVal);
    }

    public void putBoolean(String name, boolean value) {
        // Writes go through edit() and apply(), which returns nothing, so callers get no success
        // result.
        MMKV.e(0, dataId).edit().putBoolean(name, value).apply();
    }

    public void putInt(String name, int value) {
        MMKV.e(0, dataId).edit().putInt(name, value).apply();
    }

    /**
     * A null or empty id writes to the same store that getInt(name, defVal) reads.
     */
    public void putInt(String id, String name, int value) {
        if (TextUtils.isEmpty(id)) {
            putInt(name, value);
        } else {
            MMKV.e(0, id).edit().putInt(name, value).apply();
        }
    }

    public void putLong(String name, long value) {
        MMKV.e(0, dataId).edit().putLong(name, value).apply();
    }

    public void putString(String name, String value) {
        MMKV.e(0, dataId).edit().putString(name, value).apply();
    }

    public void putString(String id, String name, String value) {
        if (TextUtils.isEmpty(id)) {
            putString(name, value);
        } else {
            MMKV.e(0, id).edit().putString(name, value).apply();
        }
    }

}
