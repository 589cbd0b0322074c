/*
 * Registers a custom Glide loader for CacheKey models and decides how each image's bytes are
 * obtained. When Glide initialises, registerComponents appends this class as the factory for
 * CacheKey to InputStream. build then hands out a CachedUrlLoader, which picks the fetcher per
 * request. URLs containing "android_asset" are read through AssetFetcher. Every other URL is
 * downloaded, read fully, decrypted through AssetCache and served from memory. CacheKey supplies
 * the URL for Glide's disk cache key and for the memory equality that ObjectKey depends on.
 */
package com.calrevex.color.chenren.glide;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import app.data.AssetCache;
import fetcher.AssetFetcher;
import fetcher.UrlStreamFetcher;

@GlideModule
public class ImageGlideModule extends AppGlideModule implements ModelLoaderFactory<ImageGlideModule.CacheKey, InputStream> {
    @Override
    public void applyOptions(@NonNull @NotNull Context context, @NonNull @NotNull GlideBuilder builder) {
        super.applyOptions(context, builder);
    }

    @NonNull
    @Override
    public ModelLoader<CacheKey, InputStream> build(@NonNull MultiModelLoaderFactory unitFactory) {
        return new CachedUrlLoader();
    }

    @Override
    public void teardown() {
    }

    @Override
    public void registerComponents(@NonNull @NotNull Context context, @NonNull @NotNull Glide glide, @NonNull @NotNull Registry registry) {
        super.registerComponents(context, glide, registry);
        // append adds this loader after Glide's built-in ones for the CacheKey/InputStream pair,
        // so callers must wrap URLs in CacheKey to reach it.
        registry.append(CacheKey.class, InputStream.class, this);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip scanning the manifest for older module declarations, so
        // only annotated modules are used.
        return false;
    }

    /**
     * Carries the image address as the cache identity for both Glide's disk cache and its memory
     * cache.
     */
    public static class CacheKey implements Key {
        public String url;

        public CacheKey(String url) {
            this.url = url;
        }

        @Override
        public void updateDiskCacheKey(@NonNull @NotNull MessageDigest messageDigest) {
            // A null or empty URL adds no bytes, so all such keys produce the same disk cache
            // digest.
            if (!TextUtils.isEmpty(url)) {
                messageDigest.update(this.url.getBytes(StandardCharsets.UTF_8));
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // An empty or null URL never equals another instance, although the identity check
            // above still makes a key equal to itself.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            CacheKey cacheKey = (CacheKey) o;
            return this.url.equals(cacheKey.url);
        }

        @Override
        public int hashCode() {
            return Objects.hash(url);
        }
    }

    public static class CachedUrlLoader implements ModelLoader<CacheKey, InputStream> {

        @Nullable
        @Override
        public LoadData<InputStream> buildLoadData(@NonNull @NotNull CacheKey model, int width, int height, @NonNull @NotNull Options options) {
            // asset 路径直接读取，其余地址下载后再解密
            DataFetcher<InputStream> fetcher;
            // url must be non-null here because contains is called on it; any address containing
            // "android_asset" is treated as a bundled asset.
            if (model.url.contains("android_asset")) {
                fetcher = new AssetFetcher(model.url);
            } else {
                fetcher = new UrlStreamFetcher(model.url, 15000) {
                    @Override
                    public InputStream openStreamWithRedirects(URL url, int redirects, URL lastUrl, Map<String, String> headers) throws IOException {
                        // The whole response is read into memory before decryption, so a large
                        // download is held as two byte arrays at once.
                        InputStream inputStream = super.openStreamWithRedirects(url, redirects, lastUrl, headers);
                        if (inputStream != null) {
                            byte[] bytes = AssetCache.getInstance().readAll(inputStream);
                            byte[] decrypt = AssetCache.getInstance().decryptUrlImage(bytes);
                            return new ByteArrayInputStream(decrypt);
                        }
                        return null;
                    }
                };
            }
            // ObjectKey wraps the CacheKey itself, so cache hits depend on CacheKey.equals and
            // hashCode.
            return new LoadData<>(new ObjectKey(model), fetcher);
        }

        @Override
        public boolean handles(@NonNull @NotNull CacheKey model) {
            // Accepts every CacheKey; the branch above routes it to the right fetcher.
            return true;
        }
    }
}
