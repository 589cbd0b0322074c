/*
 * Carries one unlocked level's MaterialInfo in a final field.
 */
package app.event;

import com.calrevex.color.chenren.remote.bean.MaterialInfo;

public class LevelUnlockEvent {

    public final MaterialInfo level;

    public LevelUnlockEvent(MaterialInfo level) {
        this.level = level;
    }
}
