/*
 * Glide DataFetcher that opens the asset named after the prefix, passes its bytes through
 * AssetCache.readLocalDecrypted and hands Glide an in-memory stream. Any failure, including a
 * missing asset, goes to onLoadFailed. cleanup and cancel do nothing, since this class keeps no
 * stream or connection in fields.
 */
package fetcher;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.model.base.BaseApp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import app.data.AssetCache;

/**
 * Reads a bundled, XOR-coded asset ("file:///android_asset/...") for Glide, decoded.
 */
public class AssetFetcher implements DataFetcher<InputStream> {

    public static final String PREFIX = "file:///android_asset/";
    public final String url;

    public AssetFetcher(String url) {
        this.url = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            InputStream in = BaseApp.app().getAssets().open(url.replace(PREFIX, ""));
            callback.onDataReady(new ByteArrayInputStream(AssetCache.getInstance().readLocalDecrypted(in)));
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide the data was read on the device, not fetched from the network.
        return DataSource.LOCAL;
    }
}
