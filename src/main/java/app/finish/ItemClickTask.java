package app.finish;

import app.base.BaseLoader;
import app.data.PaintRecordStore;
import com.calrevex.color.chenren.material.level.Level;

public class ItemClickTask extends BaseLoader {

    public final Level item;

    public ItemClickTask(Level level) {
        item = level;
    }

    /**
     * Drops the level from the done records first, then restarts its paint progress by id.
     */
    public void report() {
        PaintRecordStore.getInstance().removeDone(item);
        PaintRecordStore.getInstance().restartPaint(item.id);
    }
}
