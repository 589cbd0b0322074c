/*
 * Holds the state of one coloring session for a material and ties it to the shared paint record
 * store and region data. The constructor reads any saved progress, which is null for a material
 * never started. downloadMaterial creates and saves that progress once the region map arrives, and
 * downloadHdLine fetches and decrypts the HD line art. During play, getPlateItems builds the
 * palette from region groups, judgeTouch and loadNextTouchIds advance the stored progress, and
 * startTiming pairs with addPlayTime or flushPlayTime to count seconds.
 */
package app.paint;

import android.graphics.Color;
import android.text.TextUtils;

import com.calrevex.color.chenren.level.PaintArea;
import com.calrevex.color.chenren.level.MaterialTaskStatus;
import com.calrevex.color.chenren.level.PaintProgress;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;
import com.calrevex.color.chenren.gape.irolocn.talpe.Titneatadetalprcy;

import app.util.ThreadPoolHelper;

import callback.ResultCallback;

import app.colorgame.util.GameAnalytics;
import app.colorgame.util.GameUtils;
import app.colorgame.util.PathUtils;

import app.data.AssetCache;
import app.data.PaintRecordStore;
import app.data.RegionDataManager;

import app.base.BaseLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaintTask extends BaseLoader {
    public final MaterialInfo material;
    public final MaterialTaskStatus colorStore;
    public final String sourceDir;
    /**
     * Null until downloadMaterial succeeds for a new material; judgeTouch and loadNextTouchIds
     * read it without a check, so they need it to be set.
     */
    public PaintProgress progress;
    public boolean dirty;
    public boolean hdPending;
    public boolean touched;
    public boolean released = false;
    public long startTime;

    public boolean finished;
    public ArrayList<Titneatadetalprcy> plateItems;

    public PaintTask(MaterialInfo material) {
        this.material = material;
        colorStore = PaintRecordStore.getInstance().getCreateInfo();
        progress = PaintRecordStore.getInstance().findPaintInfo(material.id);
        sourceDir = PathUtils.getColorSourceDir(material.id);
    }

    /**
     * Calls removeIng then addDone on the store for this material; judgeTouch calls it when
     * advanceTouch reports completion.
     */
    public void saveProgress() {
        PaintRecordStore.getInstance().removeIng(material);
        PaintRecordStore.getInstance().addDone(material);
    }

    /**
     * Looks only at the decrypted HD line file, so a map that was downloaded but not yet decrypted
     * still counts as not downloaded.
     */
    public boolean isDownloaded() {
        String materialPath = PathUtils.getColorSourceDir(material.id);
        String hdLinePath = PathUtils.getHdLinePath(materialPath);
        File f = new File(hdLinePath);
        return f.exists();
    }

    public void downloadMaterial(final ResultCallback<Boolean> callback) {
        RegionDataManager.getInstance().loadMapPath(material.materialName,material.id,material.sourceUrl, new ResultCallback<String>() {
            @Override
            public void onResult(final String filePath) {
                // The result is posted to the UI thread, so the callback and the progress update
                // both run there; an empty or null path reports false and changes nothing.
                GameUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(filePath)) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        } else {
                            dirty = true;
                            // A material with saved progress keeps it; only a missing one is
                            // created, added to the store's list and saved.
                            if (progress == null) {
                                ArrayList<PaintProgress> createdPaints = PaintRecordStore.getInstance().getPaintInfos();
                                progress = PaintRecordStore.getInstance().createPaint(material.id);
                                createdPaints.add(progress);
                                PaintRecordStore.getInstance().savePaintInfos();
                            }

                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }
                    }
                });
            }
        });
    }

    public int addPlayTime() {
        if (progress == null) {
            return 0;
        }
        long now = System.currentTimeMillis();
        int duration = (int) (now - startTime);
        // Whole seconds only, so 61900 ms adds 61; unlike flushPlayTime, this leaves startTime and
        // storage as they are.
        int seconds = duration / 1000;
        progress.totalPlayTime += seconds;
        return progress.totalPlayTime;
    }

    public ArrayList<Titneatadetalprcy> getPlateItems() {
        // Built once and cached, even when it is empty because progress was null; later changes
        // reach it only through markGroupPainted or direct edits to the list.
        if (plateItems == null) {
            plateItems = new ArrayList<>();
            if (progress == null) {
                return plateItems;
            }

            ArrayList<Integer> touchedGroupIds = progress.touchedGroupIds;
            ArrayList<Integer> unTouchedGroupIds = progress.unTouchGroupIds;
            ArrayList<Integer> touchedItemIds = progress.touchedIds;
            int nextGroup = progress.nextTouchGroupId;
            if (touchedGroupIds == null) {
                touchedGroupIds = new ArrayList<>();
            }
            if (touchedItemIds == null) {
                touchedItemIds = new ArrayList<>();
            }

            if (unTouchedGroupIds == null) {
                unTouchedGroupIds = new ArrayList<>();
            }

            List<List<Integer>> groups = RegionDataManager.getInstance().getGroups(material.id, sourceDir);
            List<PaintArea> items = RegionDataManager.getInstance().getRegions(material.id, sourceDir);
            for (int i = 0; i < groups.size(); i++) {
                List<Integer> groupList = groups.get(i);
                // Groups listed as touched get no plate entry. The others keep their 0-based index
                // i for the selected check but are numbered i + 1, so index 2 becomes plate group
                // 3.
                if (!touchedGroupIds.contains(i)) {
                    Titneatadetalprcy item = new Titneatadetalprcy();
                    int groupItemCount = groupList.size();
                    int leftTouchCount = groupItemCount;
                    Integer originColor = null;

                    for (int j = 0; j < groupList.size(); ++j) {
                        if (originColor == null) {
                            for (PaintArea itemInfo : items) {
                                if (itemInfo.identify == groupList.get(j)) {
                                    int[] color = itemInfo.originColor;
                                    // The color array is read as red, green, blue, alpha, so {255,
                                    // 0, 0, 255} gives opaque red; only the first matching region
                                    // in the group sets it.
                                    originColor = Color.argb(color[3], color[0], color[1], color[2]);
                                    break;
                                }
                            }
                        }

                        // A group of 5 regions with 2 already touched ends with an unpainted size
                        // of 3.
                        if (touchedItemIds.contains(groupList.get(j))) {
                            leftTouchCount--;
                        }
                    }

                    item.setOriginColor(originColor);
                    item.setGroup(i + 1);
                    item.setTotalSize(groupItemCount);
                    item.setUnPaintSize(leftTouchCount);
                    if (i == nextGroup) {
                        item.setSelected(true);
                    }
                    plateItems.add(item);
                }
            }
        }
        return plateItems;
    }

    public void startTiming() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Unlike downloadMaterial, results are not posted to the UI thread: they arrive on the pool
     * thread after decryption or on whatever thread downloadHdMap calls back on.
     */
    public void downloadHdLine(final ResultCallback<Boolean> callback) {

        // callback must not be null when the line file is already present, since it is called
        // directly here.
        if (isDownloaded()) {
            callback.onResult(true);
            return;
        }

        if (TextUtils.isEmpty(material.hdlineUrl)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // 下载高清线稿图
        final String colorSourceDir = PathUtils.getColorSourceDir(material.id);

        // The downloaded HD map is saved to the map path and then decrypted into the line path
        // that isDownloaded checks.
        final File localHdMap = new File(PathUtils.getHdMapPath(colorSourceDir));
        RegionDataManager.getInstance().downloadHdMap(material.hdlineUrl,
                localHdMap.getPath(),
                new ResultCallback<String>() {
                    @Override
                    public void onResult(final String s) {
                        if (!TextUtils.isEmpty(s)) {
                            ThreadPoolHelper.getInstance().executeNormal(new Runnable() {
                                @Override
                                public void run() {
                                    String destLine = PathUtils.getHdLinePath(colorSourceDir);
                                    try {
                                        AssetCache.getInstance().decryptFileToFile(s, destLine);
                                        if (callback != null) {
                                            callback.onResult(true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (callback != null) {
                                            callback.onResult(false);
                                        }
                                    }
                                }
                            });
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }
                });

    }

    public void release() {
        // The store push happens once per task, while finished is set on every call.
        if (!released) {
            released = true;
            PaintRecordStore.getInstance().pushIng(material);
        }
        finished = true;
    }

    public int judgeTouch(int itemIdentify) {
        // Read before advanceTouch so the group after this touch can be compared with it: 1 means
        // the group changed, and 0 means it did not.
        int currentTouchGroup = progress.nextTouchGroupId;

        List<PaintArea> touchItems = RegionDataManager.getInstance().getRegions(material.id, sourceDir);
        int advancedGroup = PaintRecordStore.getInstance().advanceTouch(touchItems, material.id, itemIdentify);
        if (advancedGroup == -1) {
            //上色完成
            saveProgress();
            return -1;
        }

        if (advancedGroup != currentTouchGroup) {
            return 1;
        }
        return 0;
    }

    public void flushPlayTime() {
        // A startTime of 0 means no timing is running, so a second flush without startTiming logs
        // nothing. The same whole-second count goes to both analytics calls and to the saved
        // total.
        if (startTime > 0) {
            int duration = (int) (System.currentTimeMillis() - startTime);
            if (duration > 0) {
                GameAnalytics.logLevelGaming(material, duration / 1000);
                GameAnalytics.logGaming(material, duration / 1000);
                if (progress != null) {
                    progress.totalPlayTime += duration / 1000;
                    PaintRecordStore.getInstance().savePaintInfos();
                }
            }
        }
        startTime = 0;

        if (progress != null) {
            // Progress is scaled by 1000 and truncated, so 0.4567 is logged as 456.
            GameAnalytics.logGameProgress(material, (int) (progress.progress * 1000));
        }
    }

    public ArrayList<Integer> loadNextTouchIds(int current) {
        // current is a 1-based plate group number, so plate 3 selects group index 2; the field is
        // replaced by the progress the store returns.
        progress =  PaintRecordStore.getInstance().setNextGroup(material.id, current - 1);
        return progress.nextTouchItemIds;
    }

    public void markGroupPainted(ArrayList<Titneatadetalprcy> plateItems, int current) {
        for (Titneatadetalprcy plateItem : plateItems) {
            // Here current is the 0-based group index, matched against the 1-based plate number;
            // the count stops at 0.
            if (plateItem.getGroup() == current + 1) {
                plateItem.setUnPaintSize(Math.max(plateItem.getUnPaintSize() - 1, 0));
            }
        }
    }
}
