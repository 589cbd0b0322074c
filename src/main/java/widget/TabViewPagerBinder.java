/*
 * Ties a TabLayout to a ViewPager in both directions. Swiping pages moves the tab indicator
 * through TabLayoutOnPageChangeListener, and selecting a tab moves the pager. attach must be
 * called once the pager has its adapter; it builds the tabs, and when autoRefresh is set it
 * rebuilds them each time the adapter reports a change. populateTabs always starts from an empty
 * TabLayout and lets the configurator fill in each new tab.
 */
package widget;

import android.database.DataSetObserver;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Builds one tab per page of a ViewPager, each configured by the TabConfigurator, and keeps the
 * selected tab and the current page in step.
 */
public class TabViewPagerBinder {

    public interface TabConfigurator {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }

    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    /**
     * When true, attach subscribes to the adapter so that the number of tabs follows the number of
     * pages.
     */
    public final boolean autoRefresh;
    public final boolean smoothScroll;
    public final TabConfigurator configurator;

    public TabViewPagerBinder(TabLayout tabLayout, ViewPager viewPager, boolean autoRefresh, boolean smoothScroll,
                              TabConfigurator configurator) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.autoRefresh = autoRefresh;
        this.smoothScroll = smoothScroll;
        this.configurator = configurator;
    }

    public void attach() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            // Fails at once instead of binding to nothing, since the tab count comes from this
            // adapter.
            throw new IllegalStateException("The ViewPager has no adapter");
        }
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), smoothScroll);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (autoRefresh) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    populateTabs();
                }
            });
        }
        populateTabs();
    }

    public void populateTabs() {
        tabLayout.removeAllTabs();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            configurator.onConfigureTab(tab, i);
            // Only the tab at the pager's current item is selected, so a rebuild keeps the page on
            // screen highlighted. With 3 pages and current item 1, the middle tab is the selected
            // one.
            tabLayout.addTab(tab, i == viewPager.getCurrentItem());
        }
    }
}
