/*
 * Reports only log, config lookups return the given default, isBlocked is always false, and
 * getDbtId makes a random UUID once and keeps it in KvStore.
 */
package cipher;

import android.content.Context;

import com.model.base.BaseApp;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

import app.util.AppLog;
import app.util.KvStore;

/**
 * Stand-in for the analytics, online-config and request-crypto SDK: reports go to the log, every
 * config value is its default, and requests are AES-encrypted with REQUEST_KEY, which the content
 * server stand-in shares.
 */
public class CipherHelper {

    public static final String REQUEST_KEY = "q7Wz2Lr9Tx4Vb8Nc";
    public static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize() {
        initialized = true;
    }

    public static void reportPage(String page) {
        AppLog.info("page " + page);
    }

    public static void report(String event, HashMap<String, Object> params) {
        AppLog.info("report " + event + " " + params);
    }

    public static String getConfigValue(Context context, String key, String defValue) {
        return defValue;
    }

    public static boolean isBlocked() {
        return false;
    }

    /**
     * A device id made once and kept.
     */
    public static String getDbtId() {
        String id = KvStore.getInstance().getString("SDK_DBT_ID", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            KvStore.getInstance().putString("SDK_DBT_ID", id);
        }
        return id;
    }

    public static String encrypt(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = REQUEST_KEY.getBytes(StandardCharsets.UTF_8);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher;
    }
}
