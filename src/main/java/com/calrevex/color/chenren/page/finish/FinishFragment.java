/*
 * Reads its picture from the arguments and builds a FinishPage around it, with an ItemClickTask
 * for that picture. When the argument is missing, initViews attaches nothing and only the layout
 * shows. loadData reports the page tag through CipherHelper.
 */
package com.calrevex.color.chenren.page.finish;

import android.os.Bundle;
import android.view.View;

import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.page.BaseFragment;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import app.finish.FinishPage;
import app.finish.ItemClickTask;
import cipher.CipherHelper;

/**
 * The finish page of a finished picture, which arrives under "Titnelairetamy".
 */
public class FinishFragment extends BaseFragment {

    public MaterialInfo level;

    public int getLayoutId() {
        return R.layout.page_finish;
    }

    public void parseArguments(Bundle args) {
        if (args != null) {
            // A stored value that is not a MaterialInfo throws ClassCastException at this cast.
            level = (MaterialInfo) args.getSerializable("Titnelairetamy");
        }
    }

    public void initViews(View view) {
        if (level != null) {
            attachCallback(view, new FinishPage(getHandler(), getPageTag(), new ItemClickTask(level)));
        }
    }

    public void loadData() {
        CipherHelper.reportPage(getPageTag());
    }

    public String getPageTag() {
        return "PageFinish";
    }
}
