/*
 * Main game activity base that adds config setup and teardown, plus periodic play-time reporting,
 * on top of AppBaseAct. On resume it posts a runnable that, every 60 seconds, reports the seconds
 * elapsed since colorInStartTime and then starts a new window. On pause it cancels the runnable
 * and reports the partial window. Subclasses supply the game name and may turn reporting off
 * through enableGamingEvent.
 */
package com.base.app.combasic;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import config.ConfigManager;

import app.init.AppInitializer;

public abstract class ComMainAct extends AppBaseAct {


    /**
     * Start of the current timing window; it is reset on each resume and after each tick.
     */
    public long colorInStartTime = System.currentTimeMillis();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so plugin content-view callbacks run before the game name is
        // assigned.
        AppInitializer.gameName = getGameName();
        ConfigManager.getInstance().init();
    }




    public abstract String getGameName();

    @Override
    public void onDestroy() {
        // Config is released before super.onDestroy releases the plugins and clears the handler.
        ConfigManager.getInstance().release();
        super.onDestroy();
    }



    @Override
    public void onPause() {
        super.onPause();
        if (enableGamingEvent()) {
            if (gamingTimeRunnable != null) {
                getHandler().removeCallbacks(gamingTimeRunnable);
            }
            // Elapsed milliseconds are cast to int. Only values in the range 0 to 7200000 (two
            // hours) are reported, in whole seconds; for example, 90500 ms reports 90.
            int time = (int) (System.currentTimeMillis() - colorInStartTime);
            if (time > 0 && time <= 7200000) {
                actionGamingTime(time / 1000);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (enableGamingEvent()) {
            // Removing any pending tick before reposting keeps a single tick queued across
            // repeated resumes.
            if (gamingTimeRunnable != null) {
                getHandler().removeCallbacks(gamingTimeRunnable);
            } else {
                gamingTimeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        long endTime = System.currentTimeMillis();
                        int time = (int) (endTime - colorInStartTime);
                        if (time > 0 && time <= 7200000) {
                            actionGamingTime(time / 1000);
                        }
                        // A new window starts after every tick, so each report covers about 60
                        // seconds.
                        colorInStartTime = System.currentTimeMillis();
                        getHandler().postDelayed(this, 60 * 1000);
                    }
                };
            }
            colorInStartTime = System.currentTimeMillis();
            getHandler().postDelayed(gamingTimeRunnable, 60 * 1000);
        }
    }

    public boolean enableGamingEvent() {
        return true;
    }

    //GamingTime
    public Runnable gamingTimeRunnable;

    public void actionGamingTime(int time) {
        AppInitializer.reportGamingTime(null, time);
    }

    /**
     * With saved state (a recreated activity), it starts the launcher activity by class name,
     * finishes and returns true. Lookup failures are printed, and the activity still finishes.
     * With null state it returns false and does nothing.
     */
    public boolean checkAndRestart(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                PackageManager packageManager = getPackageManager();
                Intent intent = packageManager.
                        getLaunchIntentForPackage(getPackageName());
                if (intent != null) {
                    if (intent.getComponent() != null && !TextUtils.isEmpty(intent.getComponent().getClassName())) {
                        Intent toMain = new Intent();
                        toMain.setClassName(this, intent.getComponent().getClassName());
                        startActivity(toMain);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            return true;
        }
        return false;
    }

}
