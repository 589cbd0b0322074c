/*
 * Sets the window's display cutout mode only on Android 9 and later; older versions lack the field
 * and are left unchanged.
 */
package compat;

import android.os.Build;
import android.view.WindowManager;

public class CutoutCompat {

    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = mode;
        }
    }
}
