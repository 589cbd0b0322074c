/*
 * Base for the picture tests: every test gets a reset process and a freshly started content
 * server, which is stopped afterwards, and subclasses store the launched activity in main. The
 * helpers chain together: openFromLibrary launches the app and taps a grid cell, board waits for
 * the colouring screen's presenter and its GameView, and tap and paintGroup turn region
 * coordinates into touch events on that view.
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
 * What the picture tests share: the content server stand-in, and the steps a user takes on the
 * library and the colouring board.
 */
public abstract class PictureTest {


    public ContentServer server;
    public Tivitcaemohy main;

    /**
     * Process state is reset before the server starts, so no earlier test's state reaches this
     * one.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetProcess();
        server = new ContentServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The primary navigation fragment of the nav host is the screen currently shown.
     */
    public static Fragment current(Tivitcaemohy main) {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static int destination(Tivitcaemohy main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    public static void click(View view) {
        // Resets GameUtils.lastTapTime so that an earlier tap's time cannot affect this click.
        GameUtils.lastTapTime = 0;
        view.performClick();
        // Idling 50 ms lets the click's posted work run before the caller checks its results.
        AppTestSupport.idle(50);
    }

    /**
     * Launches the app and taps the picture at a position of the "All" grid.
     */
    public MaterialInfo openFromLibrary(int position) {
        main = AppTestSupport.launch();
        // Waits until the grid holds more than position items, so a holder for that position can
        // exist.
        assertTrue(AppTestSupport.waitUntil(() -> LibraryTest.groupGrid(main, -1) != null
                && LibraryTest.gridItems(LibraryTest.groupGrid(main, -1)) > position));
        CrashSafeRecyclerView grid = LibraryTest.groupGrid(main, -1);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        click(holder.itemView.findViewById(R.id.home_item_view));
        // Returns the clicked level's MaterialInfo, read from the inner GroupItemAdapter, so the
        // caller knows which picture opened.
        return ((com.calrevex.color.chenren.gape.ilbpage.GroupItemAdapter) grid.wrapAdapter.inner).items.get(position);
    }

    public ColorinPresenter presenter() {
        return ((ColoringFragment) current(main)).colorPresenter;
    }

    public GameView board() {
        // Polls until the colouring fragment shows and its board and menu helpers exist; the extra
        // 100 ms then lets the board settle.
        assertTrue(AppTestSupport.waitUntil(() -> current(main) instanceof ColoringFragment
                && presenter().boardHelper != null && presenter().boardHelper.gameView != null
                && presenter().menuHelper != null));
        AppTestSupport.idle(100);
        return presenter().boardHelper.gameView;
    }

    public static void tap(GameView view, PaintArea region) {
        float[] point = {region.x, region.y};
        // Region x and y are in picture coordinates; the board's matrix maps them to view pixels,
        // where the touch must land.
        view.matrix.mapPoints(point);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, point[0], point[1], 0));
        AppTestSupport.idle(50);
    }

    public List<PaintArea> regions(MaterialInfo level) {
        return RegionDataManager.getInstance().getRegions(level.id, PathUtils.getColorSourceDir(level.id));
    }

    public PaintArea region(MaterialInfo level, int identify) {
        return RegionDataManager.getInstance().findRegion(level.id, identify, PathUtils.getColorSourceDir(level.id));
    }

    /**
     * Paints every region of the current group, in order.
     */
    public void paintGroup(MaterialInfo level, GameView board) {
        PaintProgress progress = PaintRecordStore.getInstance().findPaintInfo(level.id);
        // The ids are copied first, because tapping may change the progress list while the loop
        // walks it.
        for (Integer id : new java.util.ArrayList<>(progress.nextTouchItemIds)) {
            tap(board, region(level, id));
        }
    }

}
