/*
 * Runs HTTP downloads on a pool of two threads. Each download streams into a ".part" file beside
 * its target and renames it into place once complete. tasks records each download, keyed by save
 * path, from the moment it is queued until its worker finishes. The listener is called on the
 * worker thread: onStart first, then onSuccess or onError.
 */
package app.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.listener.DownloadListener;

/**
 * Downloads files over HTTP on its own threads. A file is written next to its target and moved
 * there once complete, so a failed download leaves no partial file at savePath.
 */
public class DownloadManager {

    /**
     * Used as both the connect timeout and the read timeout, in milliseconds.
     */
    public static final int TIMEOUT = 15000;
    public static DownloadManager instance;
    /**
     * The downloads under way, by save path.
     */
    public final Map<String, String> tasks = new ConcurrentHashMap<>();
    /**
     * At most two downloads run at once; any further ones wait in the executor's queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public Map<String, String> getTasks() {
        return tasks;
    }

    /**
     * flags is kept for callers; no flag changes the download yet.
     */
    public void download(final String url, final String savePath, int flags, final DownloadListener listener) {
        // Registered before queueing, so a download still waiting for a thread already shows in
        // tasks; a second call with the same savePath replaces the stored URL.
        tasks.put(savePath, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                File target = new File(savePath);
                File part = new File(savePath + ".part");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    int code = connection.getResponseCode();
                    // Any status outside 200–299 is passed on with the status itself as the code;
                    // for example 404 gives 404/100 = 4, which fails this test.
                    if (code / 100 != 2) {
                        listener.onError(code, "HTTP " + code);
                        return;
                    }
                    // Counts the bytes actually read, which is the size passed to onSuccess.
                    int size = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            size += n;
                        }
                    }
                    // renameTo reports failure by returning false rather than throwing, so its
                    // result is checked and mapped to code -1.
                    if (!part.renameTo(target)) {
                        listener.onError(-1, "cannot write " + savePath);
                        return;
                    }
                    listener.onSuccess(savePath, size);
                } catch (Exception e) {
                    // Exceptions are reported with code -1; String.valueOf turns a null message
                    // into "null".
                    listener.onError(-1, String.valueOf(e.getMessage()));
                } finally {
                    // Runs on every path. After a successful rename the part file no longer exists
                    // and this does nothing; otherwise it removes the partial data.
                    part.delete();
                    tasks.remove(savePath);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
