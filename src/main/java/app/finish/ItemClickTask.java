/*
 * Holds one level and resets its stored state: report() first removes the level from
 * PaintRecordStore's done entries, then restarts its paint progress by the level's id.
 */
package app.finish;

import app.base.BaseLoader;
import app.data.PaintRecordStore;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

public class ItemClickTask extends BaseLoader {

    public final MaterialInfo item;

    public ItemClickTask(MaterialInfo level) {
        item = level;
    }

    public void report() {
        PaintRecordStore.getInstance().removeDone(item);
        PaintRecordStore.getInstance().restartPaint(item.id);
    }
}
