/*
 * When ComStartAct signals that its plugins are ready, opens Tivitcaemohy and finishes itself, so
 * Back does not return here.
 */
package com.calrevex.color.chenren;

import android.content.Intent;

import com.base.app.combasic.ComStartAct;

/**
 * The launcher: once the start plugins are done it opens the main screen.
 */
public class StartActivity extends ComStartAct {

    @Override
    public void onPluginsReady() {
        startActivity(new Intent(this, Tivitcaemohy.class));
        finish();
    }
}
