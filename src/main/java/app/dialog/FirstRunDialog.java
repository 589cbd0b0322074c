/*
 * Builds its AlertDialog once in the constructor. Only the positive button acts: it records the
 * review in PaintRecordStore. The negative button has a null listener and just closes the dialog.
 * Nothing here checks whether a review was already recorded, so showing the dialog only once is up
 * to the caller.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calrevex.color.chenren.R;

import app.data.PaintRecordStore;

/**
 * Asks once for a review after the first picture; a yes records the review.
 */
public class FirstRunDialog {

    public final AlertDialog dialog;

    public FirstRunDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.string_review_title)
                .setPositiveButton(R.string.string_review_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        PaintRecordStore.getInstance().setReviewed(true);
                    }
                })
                .setNegativeButton(R.string.string_review_no, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
