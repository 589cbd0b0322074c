/*
 * Shows toasts through a lazily created singleton. showShort uses Toast.LENGTH_SHORT, and show
 * picks LENGTH_LONG when longToast is true.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static ToastHelper instance;

    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }

        return instance;
    }

    public void showShort(Context context, String msg) {
        show(context, msg, false);
    }

    public void show(Context context, String msg, boolean longToast) {
        // A null context shows nothing and raises no error.
        if (context == null) {
            return;
        }

        Toast.makeText(context, msg, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
