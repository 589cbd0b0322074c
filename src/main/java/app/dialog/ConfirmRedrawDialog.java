/*
 * Reuses the delete dialog's buttons and callback handling and changes only the question it asks.
 */
package app.dialog;

import android.app.Activity;

import com.calrevex.color.chenren.R;

/**
 * Asks whether to colour a finished picture again; the callback gets the answer.
 */
public class ConfirmRedrawDialog extends ConfirmDeleteDialog {

    public ConfirmRedrawDialog(Activity activity) {
        super(activity, R.string.string_redraw_ask);
    }
}
