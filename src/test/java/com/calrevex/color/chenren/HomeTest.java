/*
 * Tests of the home bar and of the screens it leads to, My Works and Settings. Pictures are
 * finished or started through the same PictureTest steps the colouring tests use. openPicture
 * waits for the library grid, opens a cell and paints one region, so the picture counts as in
 * progress. The home helper clicks a bar button and then runs the looper, so the navigation has
 * happened before it is checked.
 */
package com.calrevex.color.chenren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Vibrator;

import androidx.recyclerview.widget.RecyclerView;

import com.calrevex.color.chenren.gape.ilbpage.GroupItemAdapter;
import com.calrevex.color.chenren.page.mine.MineFragment;
import com.calrevex.color.chenren.page.settings.SettingsFragment;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;
import com.calrevex.color.chenren.view.CrashSafeRecyclerView;
import com.calrevex.color.chenren.view.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import app.colorgame.util.NavigationHelper;
import app.data.PaintRecordStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends PictureTest {

    public void home(int button) {
        click(main.findViewById(button));
        AppTestSupport.idle(100);
    }

    @Test
    public void myWorksListsThePicturesInProgressThenTheFinishedOnes() {
        // Picture 1 is coloured to its end and picture 0 is only started, so My Works holds one of
        // each.
        MaterialInfo finished = openFromLibrary(1);
        board();
        paintGroup(finished, presenter().boardHelper.gameView);
        paintGroup(finished, presenter().boardHelper.gameView);
        AppTestSupport.idle(600);
        // popBackToHome leaves the finish page for the library before the second picture opens.
        NavigationHelper.popBackToHome(main);
        AppTestSupport.idle(100);
        MaterialInfo started = openPicture(0);
        main.getOnBackPressedDispatcher().onBackPressed();
        AppTestSupport.idle(300);
        home(R.id.home_mine);
        assertTrue(current(main) instanceof MineFragment);
        MineFragment mine = (MineFragment) current(main);
        // The picture in progress comes first and the finished one second.
        assertEquals(2, mine.works.size());
        assertEquals(started.id, mine.works.get(0).id);
        assertEquals(finished.id, mine.works.get(1).id);
        RecyclerView grid = main.findViewById(R.id.mine_rv);
        // Gives the grid a layout pass so that its view holders exist.
        AppTestSupport.idle(100);
        // Tapping the finished work opens its finish page rather than the colouring page.
        click(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.home_item_view));
        assertEquals(R.id.Nemgarfhsinifrct, destination(main));
    }

    /**
     * Opens a picture of the "All" grid and paints one region of it.
     */
    public MaterialInfo openPicture(int position) {
        assertTrue(AppTestSupport.waitUntil(() -> LibraryTest.groupGrid(main, -1) != null
                && LibraryTest.groupGrid(main, -1).findViewHolderForAdapterPosition(position) != null));
        CrashSafeRecyclerView grid = LibraryTest.groupGrid(main, -1);
        click(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.home_item_view));
        MaterialInfo level = ((GroupItemAdapter) grid.wrapAdapter.inner).items.get(position);
        board();
        // Taps the first region of the next group, so the picture is recorded as started.
        tap(presenter().boardHelper.gameView, region(level, PaintRecordStore.getInstance().findPaintInfo(level.id).nextTouchItemIds.get(0)));
        return level;
    }

    @Test
    public void vibrationSwitchedOffIsStoredAndAFinishedGroupThenDoesNotVibrate() {
        main = AppTestSupport.launch();
        home(R.id.home_mine);
        click(main.findViewById(R.id.mine_settings));
        assertTrue(current(main) instanceof SettingsFragment);
        SwitchView shake = main.findViewById(R.id.settings_shake);
        // The switch keeps its on or off state in its tag, and it starts on.
        assertEquals(Boolean.TRUE, shake.getTag());
        click(shake);
        assertFalse(PaintRecordStore.getInstance().isShakeEnabled());
        // Turning vibration off leaves isBeeEnabled true, so the two settings are stored
        // separately.
        assertTrue(PaintRecordStore.getInstance().isBeeEnabled());
        NavigationHelper.popBackToHome(main);
        AppTestSupport.idle(100);
        MaterialInfo level = openPicture(1);
        paintGroup(level, presenter().boardHelper.gameView);
        // nextTouchGroupId being 1 shows that the group was finished, yet the vibrator recorded 0
        // ms.
        assertEquals(1, PaintRecordStore.getInstance().findPaintInfo(level.id).nextTouchGroupId);
        assertEquals(0, Shadows.shadowOf((Vibrator) main.getSystemService("vibrator")).getMilliseconds());
    }

    @Test
    public void theHomeBarMovesBetweenLibraryAndMyWorksWithoutStackingCopies() {
        main = AppTestSupport.launch();
        home(R.id.home_mine);
        // A second press on My Works must not push another copy of it.
        home(R.id.home_mine);
        assertEquals(R.id.Nemgarfenimrct, destination(main));
        home(R.id.home_lib);
        assertEquals(R.id.Nemgarfbilrct, destination(main));
        home(R.id.home_mine);
        // A single back from My Works lands on the library, which shows that the bar did not stack
        // destinations.
        main.getOnBackPressedDispatcher().onBackPressed();
        AppTestSupport.idle(100);
        assertEquals(R.id.Nemgarfbilrct, destination(main));
    }
}
