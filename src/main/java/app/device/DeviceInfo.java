/*
 * Holds mutable static fields that any class can read and write. The class has no locking and no
 * reset.
 */
package app.device;

import event.NavigationMessage;

/**
 * Process-wide device and screen state.
 */
public class DeviceInfo {

    /**
     * 1 to 3 by the device's memory.
     */
    public static int performanceLevel = 1;
    public static NavigationMessage pendingMessage;
    /**
     * 1 once the colouring page opens, 2 once the home screen has handled that.
     */
    public static int colorPageState;
    public static int launchCount;
}
