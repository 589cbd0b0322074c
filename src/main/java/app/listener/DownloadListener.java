/*
 * Receives a download's start, its saved path and size, or an error.
 */
package app.listener;

public interface DownloadListener {

    void onStart();

    void onSuccess(String path, int size);

    void onError(int code, String msg);
}
