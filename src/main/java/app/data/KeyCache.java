/*
 * Keeps an in-memory, unpersisted map of string values, which each method creates on first use.
 * markUnset stores "-1", createUniqueValue stores the key followed by the current time in
 * milliseconds, and getValue returns the stored value or, when none exists, the key itself.
 */
package app.data;

import java.util.HashMap;

public class KeyCache {

    public static KeyCache instance = null;

    public HashMap<String, String> valueMap;

    public static KeyCache getInstance() {
        if (instance == null) {
            synchronized (KeyCache.class) {
                if (instance == null) {
                    instance = new KeyCache();
                }
            }
        }
        return instance;
    }

    // 将 key 的值标记为 "-1"
    public void markUnset(String key) {
        if (valueMap == null) {
            valueMap = new HashMap<>();
        }
        valueMap.put(key, "-1");
    }

    public String getValue(String key) {
        if (valueMap == null) {
            valueMap = new HashMap<>();
        }
        if (valueMap.containsKey(key)) {
            return valueMap.get(key);
        }

        return key;
    }

    // 用 key 加当前时间生成唯一值并保存
    public String createUniqueValue(String key) {
        if (valueMap == null) {
            valueMap = new HashMap<>();
        }
        // Example: key "a" at millisecond 1000 gives "a1000"; a later call for the same key
        // replaces the earlier value.
        String value = key + System.currentTimeMillis();
        valueMap.put(key, value);
        return value;
    }

}
