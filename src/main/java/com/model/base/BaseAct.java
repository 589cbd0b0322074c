/*
 * Registers every created activity with ActivityTracker. When showNavigationAndStatusBar answers
 * false, it adds FLAG_FULLSCREEN to the window after super.onCreate.
 */
package com.model.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import tracker.ActivityTracker;

/**
 * The AppCompat activity base; an activity that returns false from showNavigationAndStatusBar
 * runs full screen.
 */
public class BaseAct extends AppCompatActivity {

    public boolean showNavigationAndStatusBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        if (!showNavigationAndStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
