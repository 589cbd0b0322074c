/*
 * Builds file and asset paths for level data. Per-level folders sit under the app files directory
 * at "cr/source/<id>", and the file names inside them come from AssetCache params.
 * getCoverAssetPath yields the android_asset URL form that ImageLoader detects for bundled covers.
 */
package app.colorgame.util;

import android.text.TextUtils;

import com.model.base.BaseApp;

import app.data.AssetCache;

public class PathUtils {
    public static String filesDirPath;
    public static String cachedPath;

    public static String getFilesDirPath() {
        // The path is cached after the first success. If getFilesDir throws, the field stays empty
        // and the next call retries; cachedPath mirrors the returned value on every call.
        if (TextUtils.isEmpty(filesDirPath)) {
            try {
                filesDirPath = BaseApp.app().getFilesDir().getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cachedPath = filesDirPath;
        return filesDirPath;
    }

    public static String getZipPath(String name) {
        // This path is relative, with no leading slash and no files directory.
        return "unline/zips/" + name;
    }

    public static String getCoverAssetPath(String imageFileName) {
        return "file:///android_asset/unline/covers/" + imageFileName;
    }

    /**
     * Each of these helpers joins basePath and its AssetCache param "pathN" with a slash. A
     * missing param is not checked.
     */
    public static String getRegionPath(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path7");
    }

    public static String getMaskPath(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path4");
    }

    public static String getImagePath(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path2");
    }

    public static String getProgressImagePath(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path11");
    }

    public static String getHdLinePath(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path1");
    }

    public static String getGroupPath(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path9");
    }

    public static String getHdMapPath(String basePath) {
        return basePath + "/" + AssetCache.getInstance().getParam("path10");
    }

    public static String getLinePath(String basePath) {
        // path6 is also the name FileHelper.extractAndRenameFile renames to, so a renamed entry is
        // found here.
        return basePath + "/" + AssetCache.getInstance().getParam("path6");
    }

    public static String getSourceZipPath(String dir) {
        return dir + "/source.zip";
    }

    public static String getColorSourceDir(int levelId) {
        // Level 42 gives "<filesDir>/cr/source/42"; if the files-directory lookup failed, string
        // concatenation produces "null/cr/source/42".
        return getFilesDirPath() + "/cr/source/" + levelId;
    }
}
