/*
 * Shows the groups from TabGroupLoader as tabs over a ViewPager of group pages. loadData fetches
 * the groups, then registers a selection listener and binds an adapter and a tab binder, in that
 * order. Both steps depend on initViews having found the pager and tab views first. The selected
 * position is kept in the loader, so tab icons can be restored from it whenever a tab is
 * configured.
 */
package ui.group;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.page.lib.GroupInfo;
import com.calrevex.color.chenren.page.lib.GroupPagerAdapter;

import java.util.ArrayList;

import app.base.BaseViewComponent;
import callback.ResultListener;
import widget.TabViewPagerBinder;

public class TabGroupView extends BaseViewComponent<View> {

    public final TabGroupLoader groupProvider;
    public final FragmentManager fragmentManager;
    public ViewPager viewPager;
    public TabLayout tabLayout;


    public TabGroupView(Handler handler, String pageId, TabGroupLoader groupProvider, FragmentManager fragmentManager) {
        super(handler, pageId);
        this.groupProvider = groupProvider;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findView(R.id.lib_vp);
        tabLayout = (TabLayout) findView(R.id.lib_tab);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void loadData() {
        groupProvider.loadGroups(new ResultListener<ArrayList<GroupInfo>>() {
            @Override
            public void onResult(ArrayList<GroupInfo> groups) {
                // The result can arrive after the component is no longer active, in which case the
                // views are left untouched.
                if (!isActive()) {
                    return;
                }

                // With no groups nothing is bound, so the pager stays without an adapter.
                if (groups != null && !groups.isEmpty()) {
                    // 初始化监听
                    addTabSelectionListener(groups);

                    // 生成页面管理器
                    setupTabViewPager(fragmentManager, groups);
                }
            }
        });
    }


    public final void addTabSelectionListener(ArrayList<GroupInfo> groups) {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Storing the position in the shared loader lets onConfigureTab mark the same tab
                // again when tabs are rebuilt.
                groupProvider.selectedIndex = tab.getPosition();

                // Tabs without the custom layout set in onConfigureTab are skipped, as they have
                // no icon to swap.
                View customView = tab.getCustomView();
                if (customView != null) {
                    ImageView tabIcon = customView.findViewById(R.id.tab_iv);
                    tabIcon.setImageResource(R.mipmap.ic_tab_selected);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    ImageView tabIcon = customView.findViewById(R.id.tab_iv);
                    tabIcon.setImageResource(R.mipmap.ic_tab_normal);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    // 绑定分组标签和页面
    public final void setupTabViewPager(FragmentManager fm, ArrayList<GroupInfo> groups) {
        // Only the visible fragment is brought to the resumed state; neighbouring pages kept by
        // the adapter stay started.
        GroupPagerAdapter adapter = new GroupPagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, groups);
        viewPager.setAdapter(adapter);
        TabViewPagerBinder mediator = new TabViewPagerBinder(tabLayout, viewPager, true, true, new TabViewPagerBinder.TabConfigurator() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                GroupInfo groupInfo = groups.get(position);
                View customView = tab.getCustomView();
                // An existing custom view is reused, so the layout is inflated once per tab and
                // only its text and icon are refreshed.
                if (customView == null) {
                    // Inflated with no parent, since the tab takes it in through setCustomView.
                    customView = LayoutInflater.from(contentView.getContext()).inflate(R.layout.layout_group_tab, null);
                    tab.setCustomView(customView);
                }

                TextView tabName = customView.findViewById(R.id.tab_tv);
                tabName.setText(groupInfo.groupName);

                ImageView tabIcon = customView.findViewById(R.id.tab_iv);

                // Example: with selectedIndex 2, the tab at position 2 gets the selected icon and
                // every other tab gets the normal one.
                if (groupProvider.selectedIndex == position) {
                    tabIcon.setImageResource(R.mipmap.ic_tab_selected);
                } else {
                    tabIcon.setImageResource(R.mipmap.ic_tab_normal);
                }
            }
        });
        mediator.attach();
    }

}
