/*
 * Top-level library page. parseArguments creates a TabGroupLoader, initViews attaches a
 * TabGroupView that shows it through the child fragment manager, and loadData reports "PageLib"
 * once. onCreate also calls TaskRegistry.init and, one second later, runs StartupChecker.check
 * with a callback that ignores its result.
 */
package com.calrevex.color.chenren.page.lib;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.page.TopLevelFragment;

import startup.StartupChecker;

import cipher.CipherHelper;

import callback.Callback;

import task.TaskRegistry;

import ui.group.TabGroupLoader;
import ui.group.TabGroupView;

public class LibraryFragment extends TopLevelFragment {
    public TabGroupLoader pageLib;

    public int getLayoutId() {
        return R.layout.rf425680005;
    }

    public void parseArguments(Bundle args) {
        // Runs from onCreate even without arguments, so pageLib exists before initViews uses it.
        this.pageLib = new TabGroupLoader();
    }

    public void initViews(View view) {
        // The child fragment manager makes any nested pages belong to this fragment.
        attachCallback(view, new TabGroupView(getHandler(), getPageTag(), this.pageLib, getChildFragmentManager()));
    }

    public void loadData() {
        CipherHelper.reportPage(getPageTag());
    }

    public String getPageTag() {
        return "PageLib";
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaskRegistry.init();
        // Posted on the base handler, which onDestroyView clears, so the check is dropped if the
        // view is destroyed within that second.
        getHandler().postDelayed(new Runnable() {
            public void run() {
                StartupChecker.check(new Callback<Boolean>() {
                    public void onResult(Boolean needCheck) {}
                });
            }
        }, 1000L);
    }
}
