package app.colorgame.util;

import android.text.TextUtils;

import com.model.base.BaseApp;

import app.data.AssetCache;

public class PathUtils {
    /**
     * Cached after the first successful read. If getFilesDir throws, it stays empty and is tried
     * again on the next call.
     */
    public static String filesDirPath;
    public static String cachedPath;

    public static String getFilesDirPath() {
        if (TextUtils.isEmpty(filesDirPath)) {
            try {
                filesDirPath = BaseApp.app().getFilesDir().getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // cachedPath mirrors filesDirPath after every call, even when the value is still null.
        cachedPath = filesDirPath;
        return filesDirPath;
    }

    /**
     * Returns a path relative to the assets: getZipPath("a.zip") gives "unline/zips/a.zip".
     */
    public static String getZipPath(String name) {
        return "unline/zips/" + name;
    }

    public static String getCoverAssetPath(String imageFileName) {
        return "file:///android_asset/unline/covers/" + imageFileName;
    }

    /**
     * Each appendPathN helper joins basePath and the AssetCache param "pathN" with a slash. A
     * missing param is not checked.
     */
    public static String appendPath7(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path7");
    }

    public static String appendPath4(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path4");
    }

    public static String appendPath2(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path2");
    }

    public static String appendPath11(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path11");
    }

    public static String appendPath1(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path1");
    }

    public static String appendPath9(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path9");
    }

    public static String appendPath10(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path10");
    }

    public static String appendPath6(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path6");
    }

    public static String getSourceZipPath(String dir) {
        return dir + "/source.zip";
    }

    /**
     * Level 12 gives "<filesDir>/cr/source/12".
     */
    public static String getColorSourceDir(int levelId) {
        return getFilesDirPath() + "/cr/source/" + levelId;
    }
}
