/*
 * Returns its input unchanged, so a null value comes back as null.
 */
package app.crypto;

/**
 * Turns a value from the native SDK into plain text; the SDK's coding is not part of this app,
 * so the value passes as it is.
 */
public class CryptoHelper {

    public static String decode(String value) {
        return value;
    }
}
