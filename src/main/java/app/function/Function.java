package app.function;

/**
 * A function from T to R; it declares nothing its users must implement.
 */
public interface Function<T, R> {
}
