/*
 * Hosts the coloring screen for one MaterialInfo passed in the arguments. parseArguments wraps it
 * in a PaintTask and registers a back handler, and initViews builds a ColorinPresenter over that
 * task and attaches it. Back presses go to the presenter's exitLevel. On first show the fragment
 * sets DeviceInfo.colorPageState to 1 and, when CrQuestionConfig.isFeatureOff() holds, queues a
 * task to run after resume.
 */
package com.calrevex.color.chenren.page.coloring;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;
import com.calrevex.color.chenren.page.BaseFragment;

import app.colorgame.util.CrQuestionConfig;

import app.paint.ColorinPresenter;
import app.paint.PaintTask;

import cipher.CipherHelper;

import app.device.DeviceInfo;

import config.ConfigManager;

public class ColoringFragment extends BaseFragment {
    public ColorinPresenter colorPresenter;
    public PaintTask colorData;

    public int getLayoutId() {
        return R.layout.rf0836449080;
    }

    public void parseArguments(Bundle args) {
        if (args != null) {
            MaterialInfo paintImage = (MaterialInfo)args.getSerializable("Titnelairetamy");
            this.colorData = new PaintTask(paintImage);
        }
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            public void handleOnBackPressed() {
                // The presenter is null until initViews runs with arguments present; a back press
                // before that is consumed and does nothing.
                if ((ColoringFragment.getPresenter(ColoringFragment.this) != null))
                    ColoringFragment.getPresenter(ColoringFragment.this).exitLevel();
            }
        };
        // With this fragment as the lifecycle owner, the callback is active only while the
        // fragment is started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    public void initViews(View view) {
        if (this.colorData != null) {
            this.colorPresenter = new ColorinPresenter(getHandler(), getPageTag(), this.colorData);
            attachCallback(view, this.colorPresenter);
        }
    }

    public void ensureInitialized() {
        super.ensureInitialized();
        // Set after the base load and show, on each call, which in BaseFragment happens on the
        // first visible resume of a view.
        DeviceInfo.colorPageState = 1;
        if(CrQuestionConfig.isFeatureOff()){
            // The task first waits 500 ms and then follows postWhenResumed's 500 ms recheck until
            // the fragment is resumed.
            postWhenResumed(new Runnable() {
                public void run() {
                    if (!ColoringFragment.this.isDetached()) {
                        // Marks the paint task as touched and switches ConfigManager off.
                        ColoringFragment.getColorData(ColoringFragment.this).touched = true;
                        ConfigManager.getInstance().setEnabled(false);
                    }
                }
            },500);
        }
    }

    public void loadData() {
        CipherHelper.reportPage("PageColorLoading");
    }

    public String getPageTag() {
        return "PageColorIn";
    }

    public static ColorinPresenter getPresenter(ColoringFragment fragment) {
        return fragment.colorPresenter;
    }

    public static PaintTask getColorData(ColoringFragment fragment) {
        return fragment.colorData;
    }
}
