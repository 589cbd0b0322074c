/*
 * A process-start step whose getPriority orders it among the others.
 */
package plugin;

import android.app.Application;

/**
 * A step run once per process, highest priority first.
 */
public interface ApplicationPlugin {

    float getPriority();

    void init(Application app);
}
