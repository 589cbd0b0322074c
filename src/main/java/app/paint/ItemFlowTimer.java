/*
 * Hands items from the saved progress's next-touch list to a listener at a fixed pace on an
 * Android Handler, up to a cap, and reports a fractional progress between items. start posts a
 * runnable that reposts itself every tickDelay ms. Each time elapsed reaches interval, the
 * runnable asks nextItemLimited for an item. A null answer sends onFinish, stops the reposting and
 * calls reset, which clears running so that start can run again.
 */
package app.paint;

import android.os.Handler;

import com.calrevex.color.chenren.level.PaintArea;
import com.calrevex.color.chenren.level.PaintProgress;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import app.colorgame.util.PathUtils;
import app.data.RegionDataManager;

import java.util.ArrayList;
import java.util.List;

public class ItemFlowTimer {
    public final PaintProgress paintProgress;
    public final MaterialInfo material;
    public int interval;
    public int totalCount;
    public long tickDelay;

    public float progress;
    public boolean running = false;
    public ItemFlowListener listener;
    public int elapsed = 0;
    public int shownCount;

    public ItemFlowTimer(PaintProgress paintProgress, MaterialInfo material) {
        this.paintProgress = paintProgress;
        this.material = material;
        this.interval = 40;
        this.totalCount = 100;
        tickDelay = 20;
        shownCount = 0;

        ArrayList<Integer> touchedIds = paintProgress.touchedIds;
        String sourceDir = PathUtils.getColorSourceDir(material.id);
        List<PaintArea> items = RegionDataManager.getInstance().getRegions(material.id, sourceDir);
        if (touchedIds != null && !touchedIds.isEmpty()) {
            if (items != null && !items.isEmpty()) {
                // The cap becomes the untouched region count when that is smaller: 250 regions
                // with 180 touched gives min(70, 100) = 70; with no touched ids it stays 100.
                this.totalCount = Math.min(items.size() - touchedIds.size(), this.totalCount);
            }
        }
    }

    public final PaintArea fetchNextTouchItem() {
        if (paintProgress.nextTouchItemIds == null || paintProgress.nextTouchItemIds.isEmpty()) {
            return null;
        }

        String sourceDir = PathUtils.getColorSourceDir(material.id);
        // Always the id at index 0, which is not removed here, so a different item comes back only
        // when that list changes between ticks.
        Integer itemId = paintProgress.nextTouchItemIds.get(0);
        return RegionDataManager.getInstance().findRegion(material.id, itemId, sourceDir);
    }

    public PaintArea nextItemLimited() {
        // If totalCount is zero or less, this returns null at once and the flow ends on its first
        // interval tick.
        if (shownCount < totalCount) {
            PaintArea item = fetchNextTouchItem();
            if (item != null) {
                shownCount++;
                return item;
            }
        }
        return null;
    }

    public void setListener(ItemFlowListener listener) {
        this.listener = listener;
    }

    public void start(final Handler handler) {
        // Guards against a second self-reposting runnable while one is already looping.
        if (running) {
            return;
        }

        running = true;
        if (listener != null) {
            listener.onStart();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                elapsed += tickDelay;
                if (elapsed >= interval) {
                    elapsed = 0;
                    PaintArea item = nextItemLimited();
                    if (item != null) {
                        if (listener != null) {
                            listener.onItem(item, progress);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFinish();
                        }
                        handler.removeCallbacks(this);
                        reset();
                        return;
                    }
                } else {
                    // With the defaults the ticks alternate: a 20 ms tick only updates progress,
                    // and the next one reaches 40 and emits an item carrying the value from the
                    // tick before. Example: shownCount 10, totalCount 100, elapsed 20 gives 0.1 +
                    // 20/40/100 = 0.105.
                    progress = shownCount / (totalCount * 1.0f);
                    progress += elapsed / (interval * 1.0f) / totalCount;
                }

                handler.postDelayed(this, tickDelay);
            }
        }, tickDelay);
    }

    public void reset() {
        shownCount = 0;
        elapsed = 0;
        progress = 0;
        running = false;
    }

    public interface ItemFlowListener {

        void onItem(PaintArea item, float progress);

        void onFinish();

        void onStart();

    }
}
