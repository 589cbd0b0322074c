/*
 * Holds one level's replay state. It fetches the level's regions and keeps those whose ids appear
 * in the progress's touchedIds, in touchedIds order. Those areas are copied into a
 * first-in-first-out pending queue. ColorGLView drains the queue with pollNextItem, tests it with
 * isQueueEmpty and refills it with refillPending for another replay. finish sets the flag that
 * makes draining stop.
 */
package app.render;

import app.colorgame.util.PathUtils;
import app.data.RegionDataManager;

import com.calrevex.color.chenren.level.PaintArea;
import com.calrevex.color.chenren.level.PaintProgress;

import java.util.ArrayList;
import java.util.List;

public class LevelSession {
    // 关卡 ID
    public int levelId;

    public PaintProgress levelConfig;

    public String pathKey;

    public List<PaintArea> touchedItems;
    public List<PaintArea> pendingItems;


    public boolean finished = false;
    /**
     * The initial 1 is overwritten in the constructor with the pending size.
     */
    public int totalCount = 1;
    public int remainingCount;
    

    public LevelSession(int levelId, PaintProgress levelConfig) {
        this.levelId = levelId;
        this.levelConfig = levelConfig;

        this.pathKey = PathUtils.getColorSourceDir(levelId);
        this.pendingItems = new ArrayList<>();
        this.pendingItems.addAll(this.getTouchedItems());
        this.remainingCount = this.totalCount = this.pendingItems.size();
    }

    public boolean finish() {
        this.finished = true;
        return true;
    }

    /**
     * The list is rebuilt whenever it is null or empty, so a level with no matches queries the
     * region manager on every call. Each id takes the first region with that identify value; ids
     * without a match are skipped, and a repeated id adds the same area twice.
     */
    public final List<PaintArea> getTouchedItems() {
        if (this.touchedItems == null || this.touchedItems.isEmpty()) {
            this.touchedItems = new ArrayList<>();

            List<PaintArea> paintAreas = RegionDataManager.getInstance().getRegions(this.levelId, this.pathKey);

            // Regions are fetched before this check, so null progress still costs one lookup.
            if (this.levelConfig == null || this.levelConfig.touchedIds == null) {
                return this.touchedItems;
            }

            for (int i = 0; i < this.levelConfig.touchedIds.size(); i++) {
                for (PaintArea paintArea : paintAreas) {
                    if (paintArea.getIdentify() == this.levelConfig.touchedIds.get(i)) {
                        this.touchedItems.add(paintArea);
                        break;
                    }
                }
            }
        }
        return this.touchedItems;
    }

    public int getTouchedCount() {
        return this.getTouchedItems().size();
    }
    
    /**
     * 获取下一个待处理项
     * @return 下一个PaintArea项，如果没有则返回null
     */
    public PaintArea pollNextItem() {
        if (!this.pendingItems.isEmpty()) {
            // Counts the items left after this removal; for example, 3 pending leaves 2.
            this.remainingCount = this.pendingItems.size() - 1;
            return this.pendingItems.remove(0);
        }
        return null;
    }
    
    /**
     * 检查待处理项列表是否为空
     * @return 如果列表为空返回true，否则返回false
     */
    public boolean isQueueEmpty() {
        return this.pendingItems.isEmpty();
    }

    public void refillPending() {
        this.pendingItems.clear();
        // Reuses the cached touched list; remainingCount is not reset here.
        this.pendingItems.addAll(this.getTouchedItems());
    }
}
