package app.util;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

/**
 * Every method without an id uses dataId. The id-taking variants fall back to those same methods
 * when id is null or empty.
 */
public class KvStore {
    public static String dataId = "APP_DATA";
    public static KvStore instance;

    /**
     * Created lazily on first call with no locking, so the first use should stay on one thread.
     */
    public static KvStore getInstance() {
        if (instance == null) {
            instance = new KvStore();
        }

        return instance;
    }

    /**
     * Each getter returns defVal when the key is absent.
     */
    public boolean getBoolean2(String name, boolean defVal) {
        boolean ret = MMKV.e(0, dataId).getBoolean(name, defVal);
        return ret;
    }

    public float getFloat2(String name, float defVal) {
        float ret = MMKV.e(0, dataId).getFloat(name, defVal);
        return ret;
    }

    public int getInt3(String name, int defVal) {
        int ret = MMKV.e(0, dataId).getInt(name, defVal);
        return ret;
    }

    public int getInt2(String id, String name, int defVal) {
        // Without a store id the default store is used
        if (TextUtils.isEmpty(id)) {
            return getInt3(name, defVal);
        }

        int ret = MMKV.e(0, id).getInt(name, defVal);
        return ret;
    }

    public long getLong2(String name, long defVal) {
        long ret = MMKV.e(0, dataId).getLong(name, defVal);
        return ret;
    }

    public String getString3(String name, String defVal) {
        String ret = MMKV.e(0, dataId).getString(name, defVal);
        return ret;
    }

    public String getString2(String id, String name, String defVal) {
        if (TextUtils.isEmpty(id)) {
            return getString3(name, defVal);
        }

        String ret = MMKV.e(0, id).getString(name, defVal);
        return ret;
    }

    /**
     * Writes use apply(), so the call returns without waiting for the write.
     */
    public void putBoolean2(String name, boolean value) {
        MMKV.e(0, dataId).edit().putBoolean(name, value).apply();
    }

    public void putInt3(String name, int value) {
        MMKV.e(0, dataId).edit().putInt(name, value).apply();
    }

    /**
     * A null or empty id writes to the same store that getInt3 reads.
     */
    public void putInt2(String id, String name, int value) {
        if (TextUtils.isEmpty(id)) {
            putInt3(name, value);
        } else {
            MMKV.e(0, id).edit().putInt(name, value).apply();
        }
    }

    public void putLong2(String name, long value) {
        MMKV.e(0, dataId).edit().putLong(name, value).apply();
    }

    public void putString3(String name, String value) {
        MMKV.e(0, dataId).edit().putString(name, value).apply();
    }

    public void putString2(String id, String name, String value) {
        if (TextUtils.isEmpty(id)) {
            putString3(name, value);
        } else {
            MMKV.e(0, id).edit().putString(name, value).apply();
        }
    }

}
