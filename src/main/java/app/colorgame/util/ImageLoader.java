/*
 * Turns image and file references into Glide loads and file downloads. Relative references are
 * prefixed with a downloader address read from AssetCache param "downloaderUrl" and kept in
 * cachedDownloaderUrl. downloadFile hands the result to DownloadManager and reports start, error
 * and success timing through AppInitializer. loadImage and loadImageWithOptions pick a Glide model
 * by URL form, and loadImageFile loads a local file under a KeyCache signature.
 */
package app.colorgame.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.glide.ImageGlideModule;

import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.data.AssetCache;
import app.data.KeyCache;
import app.util.AppLog;

import com.bumptech.glide.signature.ObjectKey;

import app.manager.DownloadManager;

import app.init.AppInitializer;

import app.listener.DownloadListener;

import callback.ResultCallback;

import java.io.File;

public class ImageLoader {
    public static String cachedDownloaderUrl;

    public static void clearCache() {
        // Empties only the DownloadManager task collection; Glide's memory and disk caches are
        // untouched.
        DownloadManager.getInstance().getTasks().clear();
    }

    public static void downloadFile(String errorCode, String url, final String savePath, final ResultCallback<String> callback) {
        final long currentTimeMillis = System.currentTimeMillis();
        String resolved = resolveUrl(url);
        AppLog.log("download：" + resolved);
        // errorCode is the tag passed to all three reports for this download, tying start, error
        // and success together.
        AppInitializer.reportDownloadStart(null, errorCode);
        DownloadManager.getInstance().download(resolved, savePath, 0, new DownloadListener() {
            @Override
            public void onError(int code, String msg) {
                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                // Elapsed milliseconds become whole seconds, so 3,900 ms reports 3; the callback
                // then receives null.
                AppInitializer.reportDownloadError(null, errorCode, (int) (elapsed / 1000), msg);
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String path, int size) {
                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                AppInitializer.reportDownloadSuccess(null, errorCode, (int) (elapsed / 1000));
                if (callback != null) {
                    // The callback receives the requested savePath, not the path the listener
                    // reports.
                    callback.onResult(savePath);
                }
            }
        });
    }

    // Relative paths are prefixed with the configured downloader address.
    public static String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        // Any string containing "http" anywhere counts as absolute. Otherwise the relative path is
        // appended directly to the base with no separator inserted, so the base string must supply
        // it.
        if (url.contains("http")) {
            return url;
        }
        return getDownloaderUrl() + url;
    }

    /**
     * Null or empty URLs are ignored without any callback. A FitCenter is always passed, so
     * the null-options branch below is never reached from here.
     */
    public static void loadImage(ImageView imageView, String imageUrl, Integer width, Integer height) {
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImageWithOptions(imageView, imageUrl, width, height, new FitCenter());
        }
    }

    public static void loadImageWithOptions(ImageView imageView, String imageUrl, Integer width, Integer height, BitmapTransformation options) {
        Activity activity = BaseApp.getActivity();
        // No request is started when there is no activity or it is finishing, because the Glide
        // request is bound to this activity.
        if (activity != null && !activity.isFinishing()) {
            RequestOptions requestOptions = new RequestOptions();

            if (options != null) {
                // Transformations apply in order, so the image is center-cropped first and then
                // passed through the given transformation.
                requestOptions = requestOptions.transform(new CenterCrop(), options);
            } else {
                requestOptions = requestOptions.transform(new FitCenter());
            }
            // The size is overridden only when both dimensions are given; otherwise Glide sizes
            // the image to the view.
            if (width != null && height != null) {
                requestOptions = requestOptions.override(width.intValue(), height.intValue());
            }
            requestOptions = requestOptions.placeholder(R.drawable.rf303840853);
            // Asset URLs get high priority, and their file name is mapped through AssetCache
            // before being wrapped in a ImageGlideModule.CacheKey.
            if (imageUrl.contains("file:///android_asset/")) {
                requestOptions = requestOptions.priority(Priority.HIGH);
                String assetName = "file:///android_asset/" + AssetCache.getInstance().resolveAssetName(imageUrl.replace("file:///android_asset/", ""));
                ImageGlideModule.CacheKey cacheKey = new ImageGlideModule.CacheKey(assetName);
                Glide.with(activity).load(cacheKey).apply(requestOptions).into(imageView);
            } else if (imageUrl.contains(BaseApp.getActivity().getPackageName())) {
                Glide.with(activity).load(imageUrl).apply(requestOptions).into(imageView);
            } else {
                // Anything else, such as remote URLs from resolveUrl, is wrapped in a CacheKey
                // built from the full URL string.
                ImageGlideModule.CacheKey cacheKey = new ImageGlideModule.CacheKey(imageUrl);
                Glide.with(activity).load(cacheKey).apply(requestOptions).into(imageView);
            }
        }
    }

    public static void loadImageFile(ImageView imageView, File imageFile, Integer width, Integer height) {
        RequestOptions requestOptions = new RequestOptions().dontAnimate().priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        if (width != null && height != null) {
            requestOptions = requestOptions.override(width.intValue(), height.intValue());
        }
        RequestBuilder<?> builder = Glide.with(BaseApp.getActivity()).load(imageFile).apply(requestOptions);
        // The KeyCache value for this file path becomes the Glide signature. Changing that value
        // after the file is rewritten makes Glide load the new content instead of a cached result.
        String cachedKey = KeyCache.getInstance().getValue(imageFile.getPath());
        builder.signature(new ObjectKey(cachedKey)).into(imageView);
    }

    public static String getDownloaderUrl() {
        // A null result from getParam is not kept, so the lookup repeats on later calls until the
        // param is present.
        if (cachedDownloaderUrl == null) {
            cachedDownloaderUrl = AssetCache.getInstance().getParam("downloaderUrl");
        }
        return cachedDownloaderUrl;
    }
}
