/*
 * Null-tolerant equality and argument checks that fail at once with a descriptive exception.
 */
package app.util2;

import app.function.Function;

/**
 * Some common functions similar to Java 8 {@link java.util.Objects} utility class.
 */
public final class ObjectUtils {

    /**
     * One shared instance of an anonymous Function that overrides nothing.
     */
    @SuppressWarnings({"AnonymousInnerClassMayBeStatic"})
    public static final Function<Object, Object> emptyAction = new Function<Object, Object>() {};


    /**
     * True when both are null or the same reference; otherwise a's equals decides, and a non-null
     * a is compared against a null b.
     */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }


    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }


    /**
     * Zero is rejected as well as negatives; checkPositive(0, "count") throws "count > 0 required
     * but it was 0".
     */
    public static int checkPositive(int i, String name) {
        if (i <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + i);
        }
        return i;
    }
}
