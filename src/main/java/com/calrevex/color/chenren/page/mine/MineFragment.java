/*
 * Lists the user's pictures from PaintRecordStore in a two-column grid, in-progress ones first. A
 * tap opens the picture through GameUtils with "unlockLevel", and the settings button navigates to
 * settings. initViews clears works before refilling it, so calling it again does not duplicate
 * entries.
 */
package com.calrevex.color.chenren.page.mine;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.gape.ilbpage.GroupItemAdapter;
import com.calrevex.color.chenren.level.MaterialTaskStatus;
import com.calrevex.color.chenren.page.TopLevelFragment;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import java.util.ArrayList;

import app.colorgame.util.GameUtils;
import app.colorgame.util.NavigationHelper;
import app.data.PaintRecordStore;
import cipher.CipherHelper;

/**
 * My works: the pictures in progress, then the finished ones.
 */
public class MineFragment extends TopLevelFragment {

    public final ArrayList<MaterialInfo> works = new ArrayList<>();

    public int getLayoutId() {
        return R.layout.page_mine;
    }

    public void parseArguments(Bundle args) {
    }

    public void initViews(View view) {
        MaterialTaskStatus status = PaintRecordStore.getInstance().getCreateInfo();
        works.clear();
        works.addAll(status.ings);
        works.addAll(status.dones);
        GroupItemAdapter adapter = new GroupItemAdapter(works);
        // works is read at tap time, and it is the same list the adapter was given, so position
        // indexes the item shown.
        adapter.setOnItemClickListener(position -> GameUtils.onLevelClick(works.get(position), "unlockLevel"));
        RecyclerView grid = view.findViewById(R.id.mine_rv);
        grid.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        grid.setAdapter(adapter);
        view.findViewById(R.id.mine_settings).setOnClickListener(v -> NavigationHelper.navigateToSettings());
    }

    public void loadData() {
        CipherHelper.reportPage("PageMine");
    }
}
