/*
 * Robolectric tests of the colouring page. Each one opens a picture from the library through the
 * shared PictureTest steps, then checks the board, the saved progress and where navigation lands.
 * Taps aim at regions taken from the picture's own data, so a hit is judged against the palette
 * group selected at that moment. Progress is read back from PaintRecordStore, once after dropping
 * its instance to show it was saved. Other tests cover the HD line art swap, the pulse restarted
 * by showXuanfu, a failed download, a navigation message on the bus and auto play.
 */
package com.calrevex.color.chenren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevex.color.chenren.gape.irolocn.talpe.Titneatadetalprcy;
import com.calrevex.color.chenren.level.PaintArea;
import com.calrevex.color.chenren.level.PaintProgress;
import com.calrevex.color.chenren.page.coloring.ColoringFragment;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;
import com.calrevex.color.chenren.view.AdCoverLayout;
import com.calrevex.color.chenren.view.CrashSafeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.colorgame.util.GameUtils;
import app.colorgame.util.PathUtils;
import app.data.PaintRecordStore;
import app.data.RegionDataManager;
import app.game.GameView;
import app.paint.ColorinPresenter;
import app.util.KvStore;
import server.ContentServer;

/**
 * The native graphics mode declared below lets the board and bitmap drawing really run inside the
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringTest extends PictureTest {

    @Test
    public void tapPaintsARegionOfTheSelectedGroupOnlyAndSavesProgress() {
        MaterialInfo level = openFromLibrary(0);
        assertEquals(R.id.Nemgarfnirolocrct, destination(main));
        assertEquals("cr1001", level.materialName);
        // By the time board returns the picture has loaded, so its loading bar is expected to be
        // hidden.
        GameView board = board();
        View loading = main.findViewById(R.id.colorin_loading_bar);
        assertEquals(View.GONE, loading.getVisibility());
        PaintProgress progress = PaintRecordStore.getInstance().findPaintInfo(level.id);
        // The first region id of the palette group to paint next. Any region outside that group
        // must be ignored.
        int inGroup = progress.nextTouchItemIds.get(0);
        PaintArea other = null;
        // Keeps the last region whose group differs from the next group, so the first tap lands on
        // a region that should not paint.
        for (PaintArea area : regions(level)) {
            if (area.groupId != progress.nextTouchGroupId) {
                other = area;
            }
        }
        tap(board, other);
        // A tap outside the selected group paints nothing.
        assertTrue(progress.touchedIds.isEmpty());
        tap(board, region(level, inGroup));
        assertTrue(progress.touchedIds.contains(inGroup));
        // One touched region moves this picture's progress to one ninth, checked within 0.001.
        assertEquals(1f / 9, progress.progress, 0.001f);
        // Dropping the store instance makes the next getInstance build a fresh store, so the count
        // of 1 must come from what was saved and not from memory.
        PaintRecordStore.instance = null;
        assertEquals(1, PaintRecordStore.getInstance().findPaintInfo(level.id).touchedIds.size());
    }

    @Test
    public void finishingAGroupMovesThePaletteAndTheLastRegionOpensTheFinishPage() {
        // Picture 1 has two palette groups, so two paintGroup calls colour it completely.
        MaterialInfo level = openFromLibrary(1);
        assertEquals("cr1002", level.materialName);
        GameView board = board();
        List<Titneatadetalprcy> plate = presenter().menuHelper.getPlateItems();
        assertEquals(2, plate.size());
        paintGroup(level, board);
        PaintProgress progress = PaintRecordStore.getInstance().findPaintInfo(level.id);
        assertEquals(1, progress.nextTouchGroupId);
        // The finished group's plate item is removed, so the remaining one moves to index 0 and
        // becomes the selected one.
        assertEquals(1, plate.size());
        assertEquals(2, plate.get(0).getGroup());
        assertTrue(plate.get(0).isSelected());
        // The board's touchOrder must already hold the regions that getGroupExcluding returns for
        // 1.
        assertTrue(board.touchOrder.containsAll(RegionDataManager.getInstance().getGroupExcluding(level.id, null, 1)));
        // Finishing a group vibrates the device for 40 ms, as read from the shadow vibrator.
        assertEquals(40, org.robolectric.Shadows.shadowOf((android.os.Vibrator) main.getSystemService("vibrator")).getMilliseconds());
        paintGroup(level, board);
        assertEquals(1f, progress.progress, 0f);
        // The finished picture becomes the first entry of dones.
        assertEquals(level.id, PaintRecordStore.getInstance().getCreateInfo().dones.get(0).id);
        // The finish page opens after a delay, so 600 ms of looper time are run before the check.
        AppTestSupport.idle(600);
        assertEquals(R.id.Nemgarfhsinifrct, destination(main));
    }

    @Test
    public void backKeepsThePictureInProgressOnItsCoverAndTheFirstRunDialogShowsOnce() {
        MaterialInfo level = openFromLibrary(0);
        GameView board = board();
        PaintProgress progress = PaintRecordStore.getInstance().findPaintInfo(level.id);
        // Painting one region is enough to leave the picture in progress.
        tap(board, region(level, progress.nextTouchItemIds.get(0)));
        main.getOnBackPressedDispatcher().onBackPressed();
        AppTestSupport.idle(300);
        assertEquals(R.id.Nemgarfbilrct, destination(main));
        // Going back writes the progress image into the picture's colour source directory and puts
        // the picture first among ings.
        assertTrue(new File(PathUtils.getProgressImagePath(PathUtils.getColorSourceDir(level.id))).exists());
        assertEquals(level.id, PaintRecordStore.getInstance().getCreateInfo().ings.get(0).id);
        // The library grid fills asynchronously, so the test waits until its first cell is bound.
        assertTrue(AppTestSupport.waitUntil(() -> LibraryTest.groupGrid(main, -1) != null
                && LibraryTest.groupGrid(main, -1).findViewHolderForAdapterPosition(0) != null));
        AdCoverLayout cover = LibraryTest.groupGrid(main, -1).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.home_item_view);
        assertEquals(View.VISIBLE, cover.progressView.getVisibility());
        // 1/9 is 11.1%, and the cover shows it as 11%.
        assertEquals("11%", cover.progressView.getText().toString());
        // Coming back from a first picture shows a dialog; it is kept so the test can later show
        // that no second one appears.
        android.app.Dialog first = ShadowAlertDialog.getLatestDialog();
        assertNotNull(first);
        assertTrue(first.isShowing());
        first.dismiss();
        click(cover);
        board();
        main.getOnBackPressedDispatcher().onBackPressed();
        AppTestSupport.idle(300);
        assertEquals(R.id.Nemgarfbilrct, destination(main));
        // The latest dialog is still the first, now dismissed, so the second return showed no new
        // one.
        assertEquals(first, ShadowAlertDialog.getLatestDialog());
        assertFalse(first.isShowing());
    }

    @Test
    public void fromTheThirdLaunchTheHdLineArtIsSwappedIn() {
        // With two earlier launches stored, this run counts as the third.
        KvStore.getInstance().putInt("APP_LAUNCH_COUNT", 2);
        openFromLibrary(0);
        GameView board = board();
        // The swap shows up as the line art bitmap reaching a width of 240, and the test server
        // must have served the hd file for cr1001.
        assertTrue(AppTestSupport.waitUntil(() -> board.lineArt.getWidth() == 240));
        assertTrue(server.served.contains("hd/cr1001.png"));
    }

    @Test
    public void aBoardPausedAndResumedStillSwapsInTheHdLineArt() {
        openFromLibrary(0);
        GameView board = board();
        // Pausing and resuming the board before checkAndContinue must not stop the later swap.
        presenter().boardHelper.pauseGame();
        presenter().boardHelper.resumeGame();
        // Setting launchCount directly avoids launching the app again.
        app.device.DeviceInfo.launchCount = 3;
        presenter().checkAndContinue();
        assertTrue(AppTestSupport.waitUntil(() -> board.lineArt.getWidth() == 240));
    }

    @Test
    public void theFloatingTipStopsItsEarlierPulseWhenStartedAgain() {
        openFromLibrary(0);
        board();
        presenter().showXuanfu();
        // Keeps the first AnimatorSet so the test can check that it has stopped once showXuanfu
        // runs again.
        android.animation.AnimatorSet first = presenter().xuanfuDjView.animatorSet;
        presenter().showXuanfu();
        assertFalse(first.isRunning());
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndLeaves() {
        main = AppTestSupport.launch();
        assertTrue(AppTestSupport.waitUntil(() -> LibraryTest.groupGrid(main, -1) != null
                && LibraryTest.gridItems(LibraryTest.groupGrid(main, -1)) > 1));
        // Stopping the server after the grid has shown makes the picture's download fail.
        server.stop();
        CrashSafeRecyclerView grid = LibraryTest.groupGrid(main, -1);
        // Position 1 is the picture that has to be downloaded, so the stopped server makes the
        // download fail.
        click(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.home_item_view));
        assertTrue(AppTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(main.getString(R.string.string_down_error), ShadowToast.getTextOfLatestToast());
        // After the error toast the page leaves on its own; 1100 ms of looper time are run before
        // checking that it is back at Nemgarfbilrct.
        AppTestSupport.idle(1100);
        assertEquals(R.id.Nemgarfbilrct, destination(main));
    }

    @Test
    public void aNavigationMessageOnTheBusOpensThePicture() {
        main = AppTestSupport.launch();
        assertTrue(AppTestSupport.waitUntil(() -> LibraryTest.groupGrid(main, -1) != null
                && LibraryTest.gridItems(LibraryTest.groupGrid(main, -1)) > 0));
        // The items are reached through the grid's wrapAdapter, whose inner adapter is the
        // GroupItemAdapter.
        MaterialInfo level = ((com.calrevex.color.chenren.gape.ilbpage.GroupItemAdapter)
                LibraryTest.groupGrid(main, -1).wrapAdapter.inner).items.get(0);
        // A NavigationMessage posted on MessageBus opens that picture without any tap.
        bus.MessageBus.getInstance().post(new event.NavigationMessage(level));
        AppTestSupport.idle(100);
        assertEquals(R.id.Nemgarfnirolocrct, destination(main));
        assertEquals(level.id, ((ColoringFragment) current(main)).colorData.material.id);
        // The board loads, so no download of this picture is left to finish in the next test.
        board();
    }

    @Test
    public void theAutoButtonPaintsThePictureWhenAutoPlayIsOn() {
        // Auto play must be on before the picture opens for the auto button to show.
        app.config.AppSettings.autoPlayEnabled = true;
        MaterialInfo level = openFromLibrary(0);
        board();
        View auto = main.findViewById(R.id.colorin_auto_view);
        assertEquals(View.VISIBLE, auto.getVisibility());
        click(auto);
        // Two seconds of looper time let the auto run colour every region and move on to the
        // finish page.
        AppTestSupport.idle(2000);
        assertEquals(1f, PaintRecordStore.getInstance().findPaintInfo(level.id).progress, 0f);
        assertEquals(R.id.Nemgarfhsinifrct, destination(main));
    }
}
