/*
 * Shows one group page. newInstance packs a group id and name into the arguments, and the base
 * onCreate passes them to parseArguments, which rebuilds a GroupInfo. When that worked, initViews
 * attaches a GroupLifecycle component. loadData reports the page tag once, on the first show.
 */
package com.calrevex.color.chenren.gape.ilbpage;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.page.BaseFragment;

import cipher.CipherHelper;

import com.calrevex.color.chenren.page.lib.GroupInfo;
import group.GroupLifecycle;

public class GroupFragment extends BaseFragment {
    public GroupInfo groupData;

    public static Fragment newInstance(int id, String title) {
        Fragment fragment = new GroupFragment();
        Bundle args = new Bundle();
        args.putInt("groupId", id);
        args.putString("groupName", title);
        fragment.setArguments(args);
        return fragment;
    }


    public int getLayoutId() {
        return R.layout.rf1865515963;
    }

    public void parseArguments(Bundle args) {
        if (args != null) {
            // A missing "groupId" key reads as 0, and a missing name reads as null, which still
            // yields a GroupInfo.
            int id = args.getInt("groupId");
            String title = args.getString("groupName");
            this.groupData = new GroupInfo(Integer.valueOf(id), title);
        }
    }

    public void initViews(View view) {
        if (this.groupData != null)
            attachCallback(view, new GroupLifecycle(getHandler(), getPageTag(), this.groupData));

    }


    public void loadData() {
        CipherHelper.reportPage(getPageTag());
    }


    public String getPageTag() {
        // Without arguments the tag is the bare prefix; a group named "Animals" gives
        // "PageLib_Animals".
        return (this.groupData == null) ? "PageLib_" : ("PageLib_" + this.groupData.groupName);
    }
}
