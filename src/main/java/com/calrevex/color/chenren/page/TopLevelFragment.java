package com.calrevex.color.chenren.page;

import app.colorgame.util.NavigationHelper;

import app.device.DeviceInfo;

public abstract class TopLevelFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        // State 1 is set when the coloring page opens; handled once on returning here
        if (DeviceInfo.colorPageState == 1) {
            // Moving to 2 before the dialog keeps later resumes from showing it again.
            DeviceInfo.colorPageState = 2;
            NavigationHelper.showFirstRunDialog();
        }
    }
}
