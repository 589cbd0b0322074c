/*
 * Listener that is handed one result of type T.
 */
package callback;

public interface ResultListener<T> {

    void onResult(T result);
}
