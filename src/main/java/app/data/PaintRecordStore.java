/*
 * Keeps one user's colouring state in KvStore as JSON: settings flags, a status object with
 * in-progress and finished materials, per-painting progress and unlocked video ids. Each
 * collection is loaded once into a field, changed in memory, and written back whole by its save
 * method. Nearly every key is prefixed by userKey(), so getUserInfo runs first and, on first
 * launch, creates and stores a random UUID user. Painting progress walks region groups from
 * RegionDataManager: resetPaint starts at group 0, advanceTouch consumes tapped items and moves to
 * the next unfinished group, and setNextGroup jumps to a chosen group.
 */
package app.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.model.base.BaseApp;
import com.calrevex.color.chenren.level.MaterialTaskStatus;
import com.calrevex.color.chenren.level.PaintArea;
import com.calrevex.color.chenren.level.PaintProgress;
import com.calrevex.color.chenren.level.UserInfo;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import app.colorgame.util.CrQuestionConfig;
import app.util.ChannelInfo;
import app.util.GsonHelper;
import app.util.KvStore;
import app.util.VersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PaintRecordStore {

    public static PaintRecordStore instance = null;

    /**
     * Cached copies, where null means not yet loaded; once filled, the getters return these fields
     * instead of rereading KvStore.
     */
    public UserInfo userInfo = null;
    public MaterialTaskStatus createInfo = null;
    public ArrayList<PaintProgress> paintInfos = null;
    public Map<String, Integer> unlockVideos = null;

    public PaintRecordStore() {

    }

    public static PaintRecordStore getInstance() {
        if (instance == null) {
            synchronized (PaintRecordStore.class) {
                if (instance == null) {
                    instance = new PaintRecordStore();
                }
            }
        }
        return instance;
    }

    public void setChildFlag(int isChild) {
        KvStore.getInstance().putInt(userKey(), "CR_IS_CHILD", isChild);
    }

    public void setBeeSetting(boolean isCheck) {
        KvStore.getInstance().putInt(userKey(), "CR_SETTING_BEE", isCheck ? 1 : 0);
    }

    public void setShakeSetting(boolean isCheck) {
        KvStore.getInstance().putInt(userKey(), "CR_SETTING_SHAKE", isCheck ? 1 : 0);
    }

    public void setReviewedShowed(boolean isShowed) {
        // The key includes the channel id and version name, so the flag starts unset for each
        // channel and version; for example, channel 5 and version "1.2" give
        // "CR_REVIEWED_SHOWED_5_1.2".
        int channelId = ChannelInfo.getInstance(BaseApp.app()).getChannelId(BaseApp.app());
        KvStore.getInstance().putInt(
            userKey(),
            "CR_REVIEWED_SHOWED_" + channelId + "_" + VersionHelper.getInstance().getVersionName(BaseApp.app()),
            isShowed ? 1 : 0
        );
    }

    public void setReviewed(boolean isReviewed) {
        // Scoped by version name only, unlike the showed flag.
        KvStore.getInstance().putInt(
            userKey(),
            "CR_REVIEWED_" + VersionHelper.getInstance().getVersionName(BaseApp.app()),
            isReviewed ? 1 : 0
        );
    }

    public void markVideoUnlocked(int vId) {
        // Ids are stored as string keys with value 1, and the whole map is rewritten each time;
        // isVideoUnlocked checks only whether the key is present.
        Map<String, Integer> unlockVideos = getUnlockVideos();
        unlockVideos.put(vId + "", 1);
        String jsonData = GsonHelper.getGson().toJson(unlockVideos);
        KvStore.getInstance().putString(userKey(), "CR_HAD_UNLOCK_VIDEOS", jsonData);
    }

    public void saveCreateInfo() {
        MaterialTaskStatus createInfo = getCreateInfo();
        String createInfoJson = GsonHelper.getGson().toJson(createInfo);
        KvStore.getInstance().putString(userKey(), "CR_CREATE_INFO", createInfoJson);
    }

    public void savePaintInfos() {
        ArrayList<PaintProgress> paintInfos = getPaintInfos();
        String paintInfosJson = GsonHelper.getGson().toJson(paintInfos);
        KvStore.getInstance().putString(userKey(), "CR_PAINT_INFOS", paintInfosJson);
    }

    /**
     * Duplicates are found by id, not by equals. A new material goes to the front and is saved;
     * false means an entry with that id was already listed.
     */
    public boolean addDone(MaterialInfo material) {
        MaterialTaskStatus createInfo = getCreateInfo();
        if (createInfo.dones == null) {
            createInfo.dones = new ArrayList<>();
        }

        boolean isExist = containsItemId(createInfo.dones, material);
        if (isExist) {
            return false;
        }
        createInfo.dones.add(0, material);
        saveCreateInfo();
        return true;
    }

    /**
     * Returns -1 when the material is already first, 0 when an entry with its id was moved to the
     * front, and 1 when it was newly added; every change is saved.
     */
    public int pushIng(MaterialInfo material) {
        MaterialTaskStatus createInfo = getCreateInfo();
        if (createInfo.ings == null) {
            createInfo.ings = new ArrayList<>();
        }
        boolean isExist = containsItemId(createInfo.ings, material);
        if (isExist) { // 判断是否为第一个
            // indexOf uses equals while the presence check uses id, so an entry at the front with
            // the same id but not equal is handled as a move.
            if (createInfo.ings.indexOf(material) == 0) {
                return -1;
            }
            MaterialInfo data = null;
            for (MaterialInfo item : createInfo.ings) {
                if (item.id == material.id) {
                    data = item;
                    break;
                }
            }
            if (data != null) {
                createInfo.ings.remove(data);
            }

            // The stored entry is replaced by the passed object rather than reused.
            createInfo.ings.add(0, material);
            saveCreateInfo();
            return 0;

        } else {
            createInfo.ings.add(0, material);
            saveCreateInfo();
            return 1;
        }
    }

    /**
     * Records a tapped item once without saving. pId must already have progress, because
     * findPaintInfo returns null otherwise.
     */
    public PaintProgress markTouched(int pId, int touchItemId) {
        PaintProgress paintInfo = findPaintInfo(pId);
        if (paintInfo.touchedIds == null) {
            paintInfo.touchedIds = new ArrayList<>();
        }
        if (paintInfo.touchedIds.contains(touchItemId)) {
            return paintInfo;
        }
        paintInfo.touchedIds.add(touchItemId);
        return paintInfo;
    }

    /**
     * Returns null and saves nothing when pId has no stored progress.
     */
    public PaintProgress restartPaint(int pId) {
        PaintProgress findPaintInfo = findPaintInfo(pId);

        PaintProgress paintProgress = null;
        if (findPaintInfo != null) {
            paintProgress = resetPaint(findPaintInfo);
            savePaintInfos();

        }
        return paintProgress;
    }

    /**
     * Membership is decided by the id field only.
     */
    public boolean containsItemId(List<MaterialInfo> list, MaterialInfo mat) {
        for (MaterialInfo item : list) {
            if (item.id == mat.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds fresh progress for pId but neither adds it to paintInfos nor saves it, so
     * findPaintInfo will not see it until it is added.
     */
    public PaintProgress createPaint(int pId) {
        PaintProgress paintInfo = new PaintProgress();
        paintInfo.paintId = pId;
        resetPaint(paintInfo);
        return paintInfo;
    }

    /**
     * Returns the cached status once loaded. On the first call with nothing stored, it creates
     * defaults of three tips and empty lists and stores them immediately.
     */
    public MaterialTaskStatus getCreateInfo() {
        if (createInfo != null) {
            return createInfo;
        }
        createInfo = new MaterialTaskStatus();

        String string = KvStore.getInstance().getString(userKey(), "CR_CREATE_INFO", "");
        if (!TextUtils.isEmpty(string)) {
            createInfo = GsonHelper.getGson().fromJson(string, new TypeToken<MaterialTaskStatus>() {
            }.getType());

        } else {
            createInfo.tipCount = 3;
            createInfo.ings = new ArrayList<>();
            createInfo.dones = new ArrayList<>();
            KvStore.getInstance().putString(userKey(), "CR_CREATE_INFO", GsonHelper.getGson().toJson(createInfo));
        }
        return createInfo;
    }

    @Nullable
    public PaintProgress findPaintInfo(int pId) {
        // Linear search that returns the first progress with this paintId.
        ArrayList<PaintProgress> paintInfos = getPaintInfos();
        PaintProgress paintProgress = null;
        for (PaintProgress paintInfo : paintInfos) {
            if (paintInfo.paintId == pId) {
                paintProgress = paintInfo;
                break;
            }
        }
        return paintProgress;
    }

    public ArrayList<PaintProgress> getPaintInfos() {
        if (paintInfos != null) {
            return paintInfos;
        }
        // When no JSON is stored, the empty list is only cached and nothing is written.
        paintInfos = new ArrayList<>();

        String json = KvStore.getInstance().getString(userKey(), "CR_PAINT_INFOS", "");
        if (!TextUtils.isEmpty(json)) {
            paintInfos = GsonHelper.getGson().fromJson(json, new TypeToken<ArrayList<PaintProgress>>() {
            }.getType());
        }
        return paintInfos;
    }

    public String userKey() {
        // Calls getUserInfo, so the user record is loaded or created before any per-user key is
        // built.
        return "CR_LOCAL_USER_INFO" + getUserInfo().getUserId();
    }

    public Map<String, Integer> getUnlockVideos() {
        if (unlockVideos != null) {
            return unlockVideos;
        }
        String data = KvStore.getInstance().getString(userKey(), "CR_HAD_UNLOCK_VIDEOS", "");
        if (!TextUtils.isEmpty(data)) {
            unlockVideos = GsonHelper.getGson().fromJson(data, new TypeToken<Map<String, Integer>>() {
            }.getType());
        } else {
            unlockVideos = new HashMap<>();
        }
        return unlockVideos;
    }

    public UserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        userInfo = new UserInfo();

        // Read with a global key rather than userKey(), because userKey itself depends on this
        // user's id.
        String localUser = KvStore.getInstance().getString("CR_USER_DATA", "");
        if (!TextUtils.isEmpty(localUser)) {
            userInfo = GsonHelper.getGson().fromJson(localUser, new TypeToken<UserInfo>() {
            }.getType());

        } else {
            userInfo = new UserInfo(UUID.randomUUID().toString());
            KvStore.getInstance().putString("CR_USER_DATA", GsonHelper.getGson().toJson(userInfo));
        }
        return userInfo;
    }

    public int isChild() {
        // Returns the raw stored int, which is 0 when never set.
        return KvStore.getInstance().getInt(userKey(), "CR_IS_CHILD", 0);
    }

    public boolean isBeeEnabled() {
        // The default is 1, so this setting is on until it is turned off; the shake setting below
        // works the same way.
        int isCheck = KvStore.getInstance().getInt(userKey(), "CR_SETTING_BEE", 1);
        return isCheck == 1;
    }

    public boolean isShakeEnabled() {
        int isCheck = KvStore.getInstance().getInt(userKey(), "CR_SETTING_SHAKE", 1);
        return isCheck == 1;
    }

    public boolean isReviewedShowed() {
        int channelId = ChannelInfo.getInstance(BaseApp.app()).getChannelId(BaseApp.app());
        int isShowed = KvStore.getInstance().getInt(
            userKey(),
            "CR_REVIEWED_SHOWED_" + channelId + "_" + VersionHelper.getInstance().getVersionName(BaseApp.app()),
            0
        );
        return isShowed == 1;
    }

    public boolean isReviewed() {
        int isReviewed = KvStore.getInstance().getInt(
            userKey(),
            "CR_REVIEWED_" + VersionHelper.getInstance().getVersionName(BaseApp.app()),
            0
        );
        return isReviewed == 1;
    }

    public final boolean isVideoUnlocked(int vId) {
        Map<String, Integer> unlockVideos = getUnlockVideos();
        return unlockVideos.containsKey(vId + "");
    }


    //type 为空或 2 时需检查视频解锁
    public boolean canUseItem(int id, Integer type) {
        // null is tested first so that unboxing type for == 2 cannot throw. Other types are always
        // usable; for these two cases, when isFeatureOff() is false every item is usable,
        // otherwise the result depends on isVideoUnlocked.
        if (type == null || type == 2) {
            if (!CrQuestionConfig.isFeatureOff()) {
                return true;
            }
            return isVideoUnlocked(id);
        }
        return true;
    }


    /**
     * Handles one tap: it records the item, drops it from the current group's remaining items and,
     * when that group is empty, moves to the next unfinished group, then recomputes progress and
     * saves. Returns the new nextTouchGroupId, which is -1 once all groups are done; paintProgress
     * and paintInfo are the same cached object. pId must already have stored progress.
     */
    public int advanceTouch(List<PaintArea> paintRegionList,int pId, int tappedItemId) {
        PaintProgress paintProgress = markTouched(pId, tappedItemId);
        PaintProgress paintInfo = removeNextTouchItem(pId, tappedItemId);
        // Also true when nextTouchItemIds was null, because removeNextTouchItem then replaces it
        // with an empty list.
        if (paintInfo.nextTouchItemIds != null && paintInfo.nextTouchItemIds.isEmpty()) {  //当前组已点完，切换到下一组
            if (paintInfo.touchedGroupIds == null) {
                paintInfo.touchedGroupIds = new ArrayList<>();
            }
            paintInfo.touchedGroupIds.add(paintInfo.nextTouchGroupId);

            // With zero or one unfinished groups left, finishing the current group ends the
            // painting.
            if (paintInfo.unTouchGroupIds.size() == 1 || paintInfo.unTouchGroupIds.size() == 0) {
                if (paintInfo.unTouchGroupIds.size() == 1) {
                    paintInfo.unTouchGroupIds.remove(Integer.valueOf(paintInfo.nextTouchGroupId));
                }
                paintInfo.nextTouchGroupId = -1;
            } else {

                // When the finished group is last in the list, the order wraps to the first
                // remaining group; for example, with [1, 2] and group 2 finished, the list becomes
                // [1] and group 1 is next.
                if (paintInfo.unTouchGroupIds.get(paintInfo.unTouchGroupIds.size() - 1) == paintInfo.nextTouchGroupId) {
                    paintInfo.unTouchGroupIds.remove(Integer.valueOf(paintInfo.nextTouchGroupId));
                    paintInfo.nextTouchGroupId = paintInfo.unTouchGroupIds.get(0);
                } else {
                    // Otherwise the group after the finished one is read before the removal shifts
                    // indexes; for example, [0, 1, 2] with group 0 finished becomes [1, 2] with
                    // group 1 next.
                    int index = paintInfo.unTouchGroupIds.indexOf(paintInfo.nextTouchGroupId);
                    int nextInt = paintInfo.unTouchGroupIds.get(index + 1);
                    // Integer.valueOf makes this remove by value rather than by index.
                    paintInfo.unTouchGroupIds.remove(Integer.valueOf(paintInfo.nextTouchGroupId));

                    paintInfo.nextTouchGroupId = nextInt;
                }
                // Items already touched are excluded, so a group that was partly tapped earlier
                // lists only its remaining items.
                paintInfo.nextTouchItemIds = RegionDataManager.getInstance().getGroupExcluding(pId, paintInfo.touchedIds,
                        paintInfo.nextTouchGroupId);
            }
        }

        if (paintInfo.nextTouchGroupId == -1) { //没有剩余的组，进度为 1
            paintInfo.progress = 1;
        } else {
            int size = paintInfo.touchedIds == null ? 0 : paintInfo.touchedIds.size();
            // Example: 3 touched ids over 12 regions give 0.25. An empty region list makes this
            // float division give NaN or infinity instead of throwing.
            paintInfo.progress = size * 1.0f / (paintRegionList.size() * 1.0f);
        }
        savePaintInfos();
        return paintProgress.nextTouchGroupId;
    }

    /**
     * Removes the first entry whose id matches and saves; nothing happens when no entry matches.
     */
    public void removeDone(MaterialInfo mat) {
        MaterialTaskStatus createInfo = getCreateInfo();
        if (createInfo.dones == null) {
            createInfo.dones = new ArrayList<>();
        }
        boolean isExist = containsItemId(createInfo.dones, mat);
        if (!isExist) {
            return;
        }

        MaterialInfo resultItem = null;
        for (MaterialInfo item : createInfo.dones) {
            if (item.id == mat.id) {
                resultItem = item;
                break;
            }
        }
        if (resultItem != null) {
            createInfo.dones.remove(resultItem);
            saveCreateInfo();
        }
    }

    /**
     * Works like removeDone but returns whether an entry with that id existed.
     */
    public boolean removeIng(MaterialInfo mat) {
        MaterialTaskStatus createInfo = getCreateInfo();
        if (createInfo.ings == null) {
            createInfo.ings = new ArrayList<>();
        }
        boolean isExist = containsItemId(createInfo.ings, mat);
        if (isExist) {
            MaterialInfo resultItem = null;
            for (MaterialInfo item : createInfo.ings) {
                if (item.id == mat.id) {
                    resultItem = item;
                    break;
                }
            }
            if (resultItem != null) {
                createInfo.ings.remove(resultItem);
                saveCreateInfo();
            }
            return true;

        } else {
            return false;
        }
    }

    /**
     * Removes itemId by value from the current group's items; a null list is replaced by an empty
     * one and nothing is removed.
     */
    public PaintProgress removeNextTouchItem(int pId, int itemId) {
        PaintProgress paintInfo = findPaintInfo(pId);
        if (paintInfo.nextTouchItemIds == null) {
            paintInfo.nextTouchItemIds = new ArrayList<>();

        } else {
            paintInfo.nextTouchItemIds.remove(Integer.valueOf(itemId));
        }
        return paintInfo;
    }

    /**
     * Changes the given object in place and does not save. The next group is always set to 0,
     * whatever order RegionDataManager returns, and its items are taken without exclusions.
     */
    public PaintProgress resetPaint(PaintProgress restartPaintInfo) {
        restartPaintInfo.progress = 0;
        restartPaintInfo.touchedIds = new ArrayList<>();
        restartPaintInfo.touchedGroupIds = new ArrayList<>();
        restartPaintInfo.unTouchGroupIds = RegionDataManager.getInstance().getGroupIndices(restartPaintInfo.paintId);

        restartPaintInfo.nextTouchGroupId = 0;
        restartPaintInfo.nextTouchItemIds = RegionDataManager.getInstance().getGroupExcluding(restartPaintInfo.paintId, null,
                restartPaintInfo.nextTouchGroupId);
        return restartPaintInfo;
    }

    /**
     * Jumps to any group, takes its items minus those already touched, and saves; unTouchGroupIds
     * is left unchanged.
     */
    public PaintProgress setNextGroup(int pId, int newNextGroupId) {
        PaintProgress paintInfo = findPaintInfo(pId);
        paintInfo.nextTouchGroupId = newNextGroupId;
        paintInfo.nextTouchItemIds = RegionDataManager.getInstance().getGroupExcluding(pId, paintInfo.touchedIds,
                newNextGroupId);
        savePaintInfos();
        return paintInfo;
    }
}
