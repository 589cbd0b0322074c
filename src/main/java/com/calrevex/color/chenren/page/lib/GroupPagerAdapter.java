/*
 * Pages through a list of groups, creating a new GroupFragment for each position from that group's
 * id and name. FragmentStatePagerAdapter handles saving and restoring page state.
 */
package com.calrevex.color.chenren.page.lib;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calrevex.color.chenren.gape.ilbpage.GroupFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupPagerAdapter extends FragmentStatePagerAdapter {
    public List<GroupInfo> groups = new ArrayList<>();

    public GroupPagerAdapter(@NonNull FragmentManager fm, int behavior,
                               List<GroupInfo> groups) {
        super(fm, behavior);
        // Replaces the default empty list with the argument, so a null argument makes getCount
        // throw.
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }


    @Override
    @NonNull
    public Fragment getItem(int pos) {
        GroupInfo info = groups.get(pos);
        // groupId is an Integer unboxed to int here, so a null id throws.
        return GroupFragment.newInstance(info.groupId, info.groupName);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            // Any exception thrown while restoring saved pager state is printed and swallowed, so
            // it does not reach the caller.
            super.restoreState(state, loader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
