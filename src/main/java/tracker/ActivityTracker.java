/*
 * A static list kept in add order. List.remove drops only the first match, so an activity added
 * twice needs two removes.
 */
package tracker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive in this process, oldest first.
 */
public class ActivityTracker {

    public static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }
}
