/*
 * Sets two SwitchViews from PaintRecordStore's sound and vibration flags and hands each toggle
 * straight to the store's setter, so the stored value follows every change. loadData reports the
 * page through CipherHelper.
 */
package com.calrevex.color.chenren.page.settings;

import android.os.Bundle;
import android.view.View;

import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.page.BaseFragment;
import com.calrevex.color.chenren.view.SwitchView;

import app.data.PaintRecordStore;
import cipher.CipherHelper;

/**
 * The sound and vibration switches; a change is stored at once.
 */
public class SettingsFragment extends BaseFragment {

    public int getLayoutId() {
        return R.layout.page_settings;
    }

    public void parseArguments(Bundle args) {
    }

    public void initViews(View view) {
        PaintRecordStore store = PaintRecordStore.getInstance();
        SwitchView sound = view.findViewById(R.id.settings_sound);
        sound.setOnOFF(store.isBeeEnabled());
        // The method reference is bound to the store fetched above, so every toggle writes through
        // that instance.
        sound.setSelectCallback(store::setBeeSetting);
        SwitchView shake = view.findViewById(R.id.settings_shake);
        shake.setOnOFF(store.isShakeEnabled());
        shake.setSelectCallback(store::setShakeSetting);
    }

    public void loadData() {
        CipherHelper.reportPage("PageSettings");
    }
}
