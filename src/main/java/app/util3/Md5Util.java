/*
 * Static helpers: md5Text encodes a string with CHARSET and passes the bytes to md5Bytes. md5Bytes
 * hashes them with MD5, and toHexString formats the 16-byte digest as 32 uppercase hex characters.
 * fetchSecureValue reads a value through the native environment and decodes it.
 */
package app.util3;

import com.sdk.com.ComAppEnv;

import app.crypto.CryptoHelper;

import java.security.MessageDigest;

/**
 * @Desc:MD5加密格式化类
 */

public class Md5Util {

    public static String CHARSET = "UTF-8";


    // 通过 native 接口取值后解码,失败返回 null
    public static String fetchSecureValue(String key) {
        try {
            String value = ComAppEnv.getComAppEnv().jniComCall("5", key);
            return CryptoHelper.decode(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Description: 对字符串md5加密(以字节为单位)
     *
     * @param str 传入要加密的字符串
     * @return String
     */

    public static String md5Text(String str) throws Exception {

        // An unsupported CHARSET makes getBytes throw, and that exception passes to the caller.
        byte[] b = str.getBytes(CHARSET);
        return md5Bytes(b);
    }

    /**
     * Description: 对字节数组进行md5加密
     *
     * @param b 传入要加密的字节数组
     * @return String
     */

    public static String md5Bytes(byte[] b) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(b);
            byte[] hash = digest.digest();
            return toHexString(hash);
        } catch (Exception e) {
            // Checked exceptions are wrapped so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
   

    /**
     * 转16进制字符串
     */
    public static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking turns a signed byte into 0 to 255, so -1 becomes ff; single digits get a
            // leading zero, so 10 becomes 0a, which is uppercased to 0A at the end.
            String s = Integer.toHexString(0xff & b[i]);
            if (s.length() == 1) {
                sb.append("0" + s);
            } else {
                sb.append(s);
            }
        }
        return sb.toString().toUpperCase();
    }

}
