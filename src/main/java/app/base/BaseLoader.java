package app.base;

/**
 * The data side of a screen part; it outlives the part's views.
 */
public abstract class BaseLoader {
}
