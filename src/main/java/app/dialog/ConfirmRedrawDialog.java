package app.dialog;

import android.app.Activity;

import com.calrevex.color.chenren.R;

/**
 * Asks whether to colour a finished picture again; the callback hears only a yes.
 */
public class ConfirmRedrawDialog extends ConfirmDeleteDialog {

    public ConfirmRedrawDialog(Activity activity) {
        super(activity, R.string.string_redraw_ask, false);
    }
}
