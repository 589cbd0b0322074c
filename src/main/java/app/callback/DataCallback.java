/*
 * Delivers a single result of type T through its one method.
 */
package app.callback;

public interface DataCallback<T> {

    void onResult(T data);
}
