/*
 * Calls PaintRecordStore's getCreateInfo for its effect and drops the result.
 */
package task;

import app.data.PaintRecordStore;

/**
 * Loads the user's picture tasks (in progress and done) before the library shows them.
 */
public class TaskRegistry {

    public static void init() {
        PaintRecordStore.getInstance().getCreateInfo();
    }
}
