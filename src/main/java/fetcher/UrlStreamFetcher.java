/*
 * Glide DataFetcher that opens the HTTP connection itself and follows redirects by hand, so it can
 * cap them and catch a URL that redirects to itself. The connection and stream are kept in fields
 * for cleanup to close. cancel only sets a flag, which is checked after connecting; a cancelled
 * fetch hands Glide a null stream.
 */
package fetcher;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Loads a URL over HTTP for Glide, following up to five redirects, with the given connect and
 * read timeout in ms.
 */
public class UrlStreamFetcher implements DataFetcher<InputStream> {

    public static final int MAX_REDIRECTS = 5;
    public final String url;
    public final int timeout;
    public HttpURLConnection connection;
    public InputStream stream;
    public volatile boolean cancelled;

    public UrlStreamFetcher(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            // Starts with no previous URL and no extra headers.
            stream = openStreamWithRedirects(new URL(url), 0, null, Collections.<String, String>emptyMap());
            callback.onDataReady(stream);
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    public InputStream openStreamWithRedirects(URL url, int redirects, URL lastUrl, Map<String, String> headers) throws IOException {
        // redirects counts the hops already followed: the first request passes 0, and the fifth
        // redirect arrives with 5 and fails here.
        if (redirects >= MAX_REDIRECTS) {
            throw new HttpException("Too many (> " + MAX_REDIRECTS + ") redirects!", -1);
        }
        // Only a redirect straight back to the previous URL is caught here; longer cycles end at
        // the redirect cap.
        if (lastUrl != null && url.toString().equals(lastUrl.toString())) {
            throw new HttpException("In re-direct loop", -1);
        }
        connection = (HttpURLConnection) url.openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        // Redirects are followed by hand, so that each hop is counted and checked above.
        connection.setInstanceFollowRedirects(false);
        connection.connect();
        // The flag is checked only here, after connect; a cancel that comes later does not stop
        // the request.
        if (cancelled) {
            return null;
        }
        int code = connection.getResponseCode();
        if (code / 100 == 2) {
            return connection.getInputStream();
        }
        if (code / 100 == 3) {
            String location = connection.getHeaderField("Location");
            if (location == null || location.isEmpty()) {
                throw new HttpException("Received empty or null redirect url", code);
            }
            URL redirect = new URL(url, location);
            // Closes this redirect response before the recursive call opens the next connection
            // and replaces connection.
            cleanup();
            return openStreamWithRedirects(redirect, redirects + 1, url, headers);
        }
        // Any other status, such as 404 or 500, fails with the server's message and its code.
        throw new HttpException(connection.getResponseMessage(), code);
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
        if (connection != null) {
            connection.disconnect();
        }
        // Clearing the field keeps a later cleanup from disconnecting the same connection again.
        connection = null;
    }

    @Override
    public void cancel() {
        // volatile because Glide may call cancel on a different thread from the one running
        // loadData.
        cancelled = true;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
