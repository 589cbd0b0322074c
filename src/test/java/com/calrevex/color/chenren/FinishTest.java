/*
 * Tests of the finish page, reached by colouring picture 1 to its end through finishPicture.
 * Delete and redraw each ask first in an AlertDialog, which answer presses before running the
 * looper. A No leaves everything as it was, and a Yes resets the saved progress. The replay test
 * times the play button against looper time, and the share and save test reads the started chooser
 * and the content resolver's inserts.
 */
package com.calrevex.color.chenren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.calrevex.color.chenren.level.PaintProgress;
import com.calrevex.color.chenren.page.finish.FinishFragment;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.PaintRecordStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishTest extends PictureTest {

    /**
     * Colours the downloaded picture to its end, which opens its finish page.
     */
    public MaterialInfo finishPicture() {
        MaterialInfo level = openFromLibrary(1);
        board();
        paintGroup(level, presenter().boardHelper.gameView);
        paintGroup(level, presenter().boardHelper.gameView);
        // The finish page opens only after a delay, so looper time is run before the check.
        AppTestSupport.idle(600);
        assertTrue(current(main) instanceof FinishFragment);
        return level;
    }

    public void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Checks that the dialog is showing before pressing, so a click that opened nothing fails
        // here.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs the work the click posted before the caller asserts anything.
        AppTestSupport.idle(100);
    }

    @Test
    public void thePlayButtonShowsOnceTheReplayIsDoneAndReplaysOnATap() {
        finishPicture();
        View play = main.findViewById(R.id.finish_gl_play);
        assertEquals(View.GONE, play.getVisibility());
        // The replay after finishing ends within three seconds of looper time, and only then does
        // the button show; each tap hides it again for another replay.
        AppTestSupport.idle(3000);
        assertEquals(View.VISIBLE, play.getVisibility());
        click(play);
        assertEquals(View.GONE, play.getVisibility());
        AppTestSupport.idle(3000);
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void deleteAsksFirstAndOnYesDropsThePictureAndRestartsIt() {
        MaterialInfo level = finishPicture();
        click(main.findViewById(R.id.finish_del));
        // No keeps the picture among dones and stays on the finish page.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, PaintRecordStore.getInstance().getCreateInfo().dones.size());
        assertEquals(R.id.Nemgarfhsinifrct, destination(main));
        click(main.findViewById(R.id.finish_del));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Yes removes the picture from dones, clears its saved progress and returns to the
        // library.
        assertTrue(PaintRecordStore.getInstance().getCreateInfo().dones.isEmpty());
        PaintProgress progress = PaintRecordStore.getInstance().findPaintInfo(level.id);
        assertEquals(0f, progress.progress, 0f);
        assertTrue(progress.touchedIds.isEmpty());
        assertEquals(R.id.Nemgarfbilrct, destination(main));
    }

    @Test
    public void redrawAsksFirstAndOnYesOpensTheColouringPageWithProgressRestarted() {
        MaterialInfo level = finishPicture();
        click(main.findViewById(R.id.finish_redraw));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(R.id.Nemgarfhsinifrct, destination(main));
        // Declining keeps the full progress of 1.
        assertEquals(1f, PaintRecordStore.getInstance().findPaintInfo(level.id).progress, 0f);
        click(main.findViewById(R.id.finish_redraw));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.id.Nemgarfnirolocrct, destination(main));
        assertEquals(0f, PaintRecordStore.getInstance().findPaintInfo(level.id).progress, 0f);
        board();
        // A restarted picture again shows both palette groups on its plate.
        assertEquals(2, presenter().menuHelper.getPlateItems().size());
    }

    @Test
    public void shareSendsAContentUriAndSaveInsertsTheImage() {
        finishPicture();
        click(main.findViewById(R.id.finish_share));
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The image is shared through the app's FileProvider authority, the package name plus
        // .AppFileProvider, instead of as a file path.
        assertEquals(main.getPackageName() + ".AppFileProvider", image.getAuthority());
        click(main.findViewById(R.id.finish_save));
        // Saving ends with a toast that may come later, so the toast is awaited before the inserts
        // are read.
        assertTrue(AppTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(main.getString(R.string.string_save_ok), ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowContentResolver.InsertStatement insert =
                Shadows.shadowOf(main.getContentResolver()).getInsertStatements().get(0);
        // The first insert goes into the shared external images collection as a PNG.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }
}
