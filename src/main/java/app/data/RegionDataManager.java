/*
 * Holds per-map caches of local resource directories, paint regions and region groups. loadMapPath
 * finds a map's directory in the cache, in files already on disk, or by fetching its zip. The zip
 * is copied from bundled assets or downloaded, and MapLoadCallback then unpacks it through
 * unpackInBackground for PathStoreCallback to store. getRegions parses the region JSON and packs
 * each RGBA array into an ARGB int. getGroups loads the regions first so it can stamp each region
 * with the index of its group, and the group helpers read through getGroups. Each cache map is
 * created lazily on first use.
 */
package app.data;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.gson.reflect.TypeToken;
import com.calrevex.color.chenren.level.PaintArea;

import app.colorgame.util.FileHelper;
import app.colorgame.util.ImageLoader;
import app.colorgame.util.PathUtils;
import app.util.GsonHelper;
import app.util.ThreadPoolHelper;

import callback.ResultCallback;
import state.OfflineAssets;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>区域信息等标签信息的加载管理类
 */
public class RegionDataManager {

    // 单例
    public static RegionDataManager instance;

    /**
     * 地图区域集合
     */
    public Map<Integer, List<PaintArea>> regionsByMap;

    /**
     * 地图组的集合
     */
    public Map<Integer, List<List<Integer>>> groupsByMap;

    /**
     * Map id to unpacked resource directory, filled by loadMapPath and PathStoreCallback and
     * created lazily in loadMapPath.
     */
    public Map<Integer, String> localPathByMap;

    /**
     * <p>在后台解压地图压缩包
     */
    public static void startUnpack(RegionDataManager manager, String zipPath, int mapId, ResultCallback<String> callback) {
        // Static entry used by MapLoadCallback; it only forwards to the instance's
        // unpackInBackground.
        manager.unpackInBackground(zipPath, mapId, callback);
    }

    public static RegionDataManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both passed the first check from creating two instances.
        if (instance == null) {
            synchronized (RegionDataManager.class) {
                if (instance == null) {
                    instance = new RegionDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * <p>判断这个地图资源是否已经存在本地
     */
    public boolean isMapDownloaded(int mapId) {
        // A map counts as present only when the image and mask files both exist and decode to
        // positive bounds, and the region and group files exist; the first failed check returns
        // false.
        String path = PathUtils.getColorSourceDir(mapId);
        File file = new File(PathUtils.getImagePath(path));
        if (!file.exists()) return false;
        if (!isValidImage(file)) return false;
        file = new File(PathUtils.getMaskPath(path));
        if (!file.exists()) return false;
        if (!isValidImage(file)) return false;
        // 检查 region区域 文件
        if (!new File(PathUtils.getRegionPath(path)).exists()) return false;
        if (!new File(PathUtils.getGroupPath(path)).exists()) return false;
        return true;
    }

    /**
     * <p>下载地图的压缩包
     */
    public void downloadMapZip(
            String picture,
            String zipUrl,
            final int mapId,
            final ResultCallback<String> callback) {
        final String localPath = PathUtils.getSourceZipPath(PathUtils.getColorSourceDir(mapId));
        final String zipName = picture + ".zip";
        // The name is wrapped in commas before the lookup, e.g. picture "a1" is looked up as
        // ",a1.zip,"; a hit copies the zip through AssetCache on a pool thread instead of
        // downloading it.
        if (OfflineAssets.zipList.contains("," + zipName + ",")) {
            ThreadPoolHelper.getInstance().executeNormal(new Runnable() {
                @Override
                public void run() {
                    AssetCache.getInstance().copyAssetWithCallback(PathUtils.getZipPath(zipName), localPath, callback);
                }
            });
        } else {
            File zipFile = new File(localPath);
            File parent = zipFile.getParentFile();
            // The parent directory of the target path is created before the download writes into
            // it.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            ImageLoader.downloadFile("zip", zipUrl, localPath, callback);
        }
    }

    /**
     * <p>用工具检测 判断图片是否完整
     */
    public boolean isValidImage(File imageFile) {
        // Only bounds are decoded, so no pixel memory is used; a file that cannot be decoded
        // leaves non-positive width or height and gives false.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置 inJustDecodeBounds 为 true，只解码图片的边界信息，而不加载像素数据
        options.inJustDecodeBounds = true;
        try {
            // 解码图片文件
            BitmapFactory.decodeFile(imageFile.getPath(), options);
            // 检查是否获取到了正确的图片尺寸信息
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (OutOfMemoryError e) {
            // 如果由于内存不足导致解码失败，则认为图片文件不完整或损坏
            e.printStackTrace();
            // Only OutOfMemoryError is caught here, and it is treated the same as a broken file.
            return false;
        }
    }

    /**
     * Resolves a map's local directory in three tiers: the in-memory cache, files already on disk,
     * then a zip fetch. The first two call back at once on the caller's thread; the third calls
     * back later through MapLoadCallback and PathStoreCallback, with null on failure.
     */
    public void loadMapPath(final String picture, final int mapId, final String zipUrl, final ResultCallback<String> callback) {
        if (localPathByMap == null) {
            localPathByMap = new HashMap<>();
        }
        // 先从缓存中查找
        if (localPathByMap.containsKey(mapId)) {
            if (callback != null) {
                callback.onResult(localPathByMap.get(mapId));
            }
            // A cached path is returned without checking the files again.
            return;
        }
        if (isMapDownloaded(mapId)) {
            String localPath = PathUtils.getColorSourceDir(mapId);
            // Caching here lets later calls skip the file checks.
            localPathByMap.put(mapId, localPath);
            if (callback != null) {
                callback.onResult(localPath);
            }
        } else {
            // 此处去下载该地图压缩包的url
            downloadMapZip(picture, zipUrl, mapId, new MapLoadCallback(this, mapId, callback));
        }
    }

    /**
     * Passes straight to ImageLoader with the "HD" tag; nothing is cached and no directory is
     * created here.
     */
    public void downloadHdMap(String hdUrl, String destination, ResultCallback<String> callback) {
        ImageLoader.downloadFile("HD", hdUrl, destination, callback);
    }

    /**
     * Returns a map's group list, cached per map id. Groups are read only after the regions load,
     * because each region's groupId is set to the index of the first group that contains its
     * identify. A region found in no group keeps its old groupId. When regions are null, a fresh
     * empty list is returned and not cached, so the next call tries again.
     */
    public List<List<Integer>> getGroups(final int mapId, String dir) {
        if (groupsByMap == null) {
            groupsByMap = new HashMap<>();
        }
        // 先从缓存中查找
        if (groupsByMap.containsKey(mapId)) {
            return groupsByMap.get(mapId);
        }

        // 若没有缓存组信息, 则先加载区域内容
        List<PaintArea> regions = getRegions(mapId, dir);

        // 加载组数据
        if (regions != null) {
            List<List<Integer>> groups = null;
            String s = FileHelper.readFileToString(PathUtils.getGroupPath(dir));
            groups = GsonHelper.fromJson(s, new TypeToken<List<List<Integer>>>() {
            }.getType());

            // 给元素设置 groupId
            for (PaintArea region : regions) {
                // E.g. groups [[3,5],[7]] give region 5 groupId 0 and region 7 groupId 1; the
                // break keeps the first match if an identify appears in two groups.
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).contains(region.identify)) {
                        region.groupId = i;
                        break;
                    }
                }
            }
            // 缓存所有组信息
            groupsByMap.put(mapId, groups);
            return groups;
        }
        return new ArrayList<>();
    }


    /**
     * Returns 0..n-1 for n groups, e.g. three groups give [0, 1, 2], and missing or empty groups
     * give an empty list; the map's default source directory is always used.
     */
    public ArrayList<Integer> getGroupIndices(int mapId) {
        String dir = PathUtils.getColorSourceDir(mapId);
        List<List<Integer>> group = getGroups(mapId, dir);
        ArrayList<Integer> groupIndices = new ArrayList<>();
        if (group == null) return groupIndices;
        if (group.isEmpty()) {
            return groupIndices;
        }
        for (int i = 0; i < group.size(); i++) {
            groupIndices.add(i);
        }
        return groupIndices;
    }

    /**
     * Returns one group's members minus those in state, in group order; e.g. group [3,5,8] with
     * state [5] gives [3,8]. An out-of-range index or no groups gives an empty list, and a null
     * state excludes nothing.
     */
    public ArrayList<Integer> getGroupExcluding(int mapId, List<Integer> state, int groupIndex) {
        ArrayList<Integer> group = new ArrayList<>();
        String dir = PathUtils.getColorSourceDir(mapId);
        List<List<Integer>> groups = getGroups(mapId, dir);
        if (groups != null) {
            if (groups.isEmpty()) {
                return group;
            }
            if (groupIndex < 0 || groupIndex >= groups.size()) {
                return group;
            }
            List<Integer> parent = groups.get(groupIndex);
            for (int i = 0; i < parent.size(); i++) {
                if (state != null && state.contains(parent.get(i))) continue;
                group.add(parent.get(i));
            }
        }
        return group;
    }

    /**
     * Scans the map's regions, loading them if needed, and returns the first with a matching
     * identify, or null when none matches or the regions could not load.
     */
    public PaintArea findRegion(int mapId, int identify, String dir) {
        List<PaintArea> regions = getRegions(mapId, dir);
        if (regions != null) {
            for (PaintArea area :
                    regions) {
                if (area.identify == identify) return area;
            }
        }
        return null;
    }

    /**
     * Parses a map's region JSON once and caches it. A null parse result is not cached, so a later
     * call reads the file again.
     */
    public List<PaintArea> getRegions(final int mapId, String dir) {
        if (regionsByMap == null) {
            regionsByMap = new HashMap<>();
        }
        // 先从缓存中查找
        if (regionsByMap.containsKey(mapId)) {
            return regionsByMap.get(mapId);
        }

        // regions 存放区域列表
        List<PaintArea> regions = null;

        // region 的文件, 本地的
        String json = FileHelper.readFileToString(PathUtils.getRegionPath(dir));

        regions = GsonHelper.getGson().fromJson(json, new TypeToken<List<PaintArea>>() {
        }.getType());
        // 解析
        if (regions != null) {
            for (PaintArea region :
                    regions) {
                // areaColor holds red, green, blue and alpha in that order; e.g. [255, 0, 0, 128]
                // becomes Color.argb(128, 255, 0, 0), a half-transparent red.
                int red = region.areaColor[0];
                int green = region.areaColor[1];
                int blue = region.areaColor[2];
                int alpha = region.areaColor[3];
                region.setAreaColorARGB(Color.argb(alpha, red, green, blue));
            }
            // 缓存所有区域信息
            regionsByMap.put(mapId, regions);
        }

        return regions;
    }

    /**
     * 选择区域
     */
    public List<PaintArea> selectRegions(List<PaintArea> regions, List<Integer> indexs) {
        // Picks regions by position in the list, not by identify, so each index must fall inside
        // the list; a null index list gives an empty list, and iteration over the
        // CopyOnWriteArrayList runs on a snapshot.
        List<PaintArea> select = new CopyOnWriteArrayList<>();
        if (indexs != null)
            for (Integer index : indexs) {
                select.add(regions.get(index));
            }
        return select;
    }

    /**
     * 选择颜色
     */
    public List<Integer> selectColors(List<PaintArea> regions, List<Integer> indexs) {
        // Uses the same indexing as selectRegions but yields the packed ARGB colours, which
        // getRegions sets.
        List<Integer> select = new CopyOnWriteArrayList<>();
        if (indexs != null)
            for (Integer index : indexs) {
                select.add(regions.get(index).areaColorARGB);
            }
        return select;
    }

    /**
     * <p>解压并重命名
     */
    public final void unpackInBackground(final String zipPath,
                                    final int mapId,
                                    final ResultCallback<String> callback) {
        // Runs on a pool thread, so the callback fires off the caller's thread; result is the
        // per-map directory that the zip is extracted into and is what the callback gets on
        // success.
        ThreadPoolHelper.getInstance().executeNormal(new Runnable() {
            @Override
            public void run() {
                String result = PathUtils.getColorSourceDir(mapId);
                try {

                    AssetCache dataManager = AssetCache.getInstance();
                    byte[] bytes = dataManager.readFileBytes(zipPath);
                    // When isNotImage is true for the raw bytes, the file is rewritten in place
                    // with encryptUrlImage's output before extraction reads it.
                    if (dataManager.isNotImage(bytes)) {
                        byte[] pickle = dataManager.encryptUrlImage(bytes);
                        dataManager.writeBytes(pickle, zipPath);
                    }

                    // 解压并重命名
                    File file = new File(zipPath);
                    FileHelper.extractAndRenameFile(file, result);
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } catch (Exception e) {
                    // Any Exception in reading, rewriting or extracting reports null, which
                    // PathStoreCallback passes on without caching.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }
}
