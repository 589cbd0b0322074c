/*
 * Builds its AlertDialog once in the constructor. The yes and no buttons both go through answer,
 * which passes true or false to the callback. The callback can be set at any time before a button
 * is pressed. With no callback set, a press only closes the dialog.
 */
package app.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.calrevex.color.chenren.R;

import callback.Callback;

/**
 * Asks whether to delete a finished picture; the callback gets the answer.
 */
public class ConfirmDeleteDialog {

    public final AlertDialog dialog;
    public Callback<Boolean> callback;

    public ConfirmDeleteDialog(Activity activity) {
        this(activity, R.string.string_delete_ask);
    }

    public ConfirmDeleteDialog(Activity activity, int message) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.string_yes, (d, which) -> answer(true))
                .setNegativeButton(R.string.string_no, (d, which) -> answer(false))
                .create();
    }

    /**
     * Closing the dialog without a button, for example with back, never reaches answer, so the
     * callback gets nothing in that case.
     */
    public void answer(boolean yes) {
        if (callback != null) {
            callback.onResult(yes);
        }
    }

    public void setCallback(Callback<Boolean> callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }
}
