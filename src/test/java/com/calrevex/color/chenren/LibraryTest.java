/*
 * Robolectric tests of the library screen: its tabs come from the content server, its "All" grid
 * pages in on scroll, its covers load from assets or the server, and it still opens with the
 * server down. The static helpers walk from the nav host to the library fragment, then to the
 * GroupFragment child for a group id, then to its grid. PictureTest reuses them, and each test
 * launches the app against the server that PictureTest's setUp started.
 */
package com.calrevex.color.chenren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevex.color.chenren.gape.ilbpage.GroupFragment;
import com.calrevex.color.chenren.page.lib.LibraryFragment;
import com.calrevex.color.chenren.view.AdCoverLayout;
import com.calrevex.color.chenren.view.CrashSafeRecyclerView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import group.GroupLifecycle;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends PictureTest {

    /**
     * The cast holds only while the library is the primary navigation fragment; on any other
     * screen it throws ClassCastException.
     */
    public static LibraryFragment library(Tivitcaemohy main) {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (LibraryFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Returns null until a GroupFragment with that id has created its view, so callers poll
     * through waitUntil; -1 selects the "All" grid.
     */
    public static CrashSafeRecyclerView groupGrid(Tivitcaemohy main, int groupId) {
        for (Fragment fragment : library(main).getChildFragmentManager().getFragments()) {
            if (fragment instanceof GroupFragment && ((GroupFragment) fragment).groupData.groupId == groupId
                    && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.group_rv);
            }
        }
        return null;
    }

    @Test
    public void libraryShowsAllThenTheServersGroups() {
        main = AppTestSupport.launch();
        TabLayout tabs = main.findViewById(R.id.lib_tab);
        // One "All" tab plus one tab per group the server lists, here Flowers and Animals.
        assertTrue(AppTestSupport.waitUntil(() -> tabs.getTabCount() == 3));
        String[] names = {"All", "Flowers", "Animals"};
        for (int i = 0; i < names.length; i++) {
            TextView name = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_tv);
            assertEquals(names[i], name.getText().toString());
        }
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void groupPageLoadsItsFirstPageThenTheNextOnLoadMore() {
        main = AppTestSupport.launch();
        // The first load fills exactly one page before any scrolling.
        assertTrue(AppTestSupport.waitUntil(() -> groupGrid(main, -1) != null
                && ((GroupLifecycle.PAGE_SIZE == gridItems(groupGrid(main, -1))))));
        CrashSafeRecyclerView grid = groupGrid(main, -1);
        // Scrolling far past the end of the grid asks for the next page.
        grid.scrollBy(0, 100000);
        // After the second load the grid is expected to hold 12 pictures in all.
        assertTrue(AppTestSupport.waitUntil(() -> gridItems(grid) == 12));
        // The last page was short: no further page is asked for.
        assertEquals(CrashSafeRecyclerView.STATE_END, grid.loadMoreState);
    }

    /**
     * Counts the inner adapter rather than the wrapping one, so rows the wrapper adds are left
     * out.
     */
    public static int gridItems(RecyclerView grid) {
        return ((CrashSafeRecyclerView) grid).wrapAdapter.inner.getItemCount();
    }

    @Test
    public void bundledCoverComesFromTheAssetsAndOthersFromTheServer() {
        main = AppTestSupport.launch();
        assertTrue(AppTestSupport.waitUntil(() -> groupGrid(main, -1) != null && gridItems(groupGrid(main, -1)) > 1));
        CrashSafeRecyclerView grid = groupGrid(main, -1);
        assertTrue(AppTestSupport.waitUntil(() -> cover(grid, 0) && cover(grid, 1)));
        // Only the second cover was fetched over the network; the first was never requested, so it
        // came from the bundled assets.
        assertTrue(server.served.contains("covers/cr1002.jpg"));
        assertFalse(server.served.contains("covers/cr1001.jpg"));
    }

    /**
     * True once the item's cover shows a loaded picture rather than the placeholder.
     */
    public static boolean cover(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // No holder exists for a position that is not laid out yet; the false result makes
        // waitUntil try again.
        if (holder == null) {
            return false;
        }
        AdCoverLayout item = holder.itemView.findViewById(R.id.home_item_view);
        ImageView image = item.coverBase.coverTopImage;
        return image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth() >= 120;
    }

    @Test
    public void withTheServerDownTheLibraryShowsNoTabs() {
        // Stopping the server before launch makes every request from startup fail.
        server.stop();
        main = AppTestSupport.launch();
        // The refused requests answer at once; a short wait lets their callbacks run.
        long until = System.currentTimeMillis() + 2000;
        // waitUntil is used here only as a two-second timed wait, so its result is ignored.
        AppTestSupport.waitUntil(() -> System.currentTimeMillis() > until);
        TabLayout tabs = main.findViewById(R.id.lib_tab);
        assertEquals(0, tabs.getTabCount());
        // The library fragment still exists, just with no tabs.
        assertNotNull(library(main));
    }
}
