/*
 * Helpers every test class uses to start from fresh static state and to drive the Robolectric main
 * looper. resetProcess clears singletons and flags so that one test's data does not leak into the
 * next. waitUntil and idle advance the looper while background threads finish their work. launch
 * goes from the start activity to the main one the way the launcher does.
 */
package com.calrevex.color.chenren;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.base.app.combasic.ComApp;
import com.model.base.BaseApp;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;

import app.colorgame.util.ImageLoader;
import app.colorgame.util.PathUtils;
import app.config.AppSettings;
import app.data.AssetCache;
import app.data.PaintRecordStore;
import app.data.RegionDataManager;
import app.device.DeviceInfo;
import app.material.MaterialApiClient;
import config.ConfigManager;
import plugin.PluginManager;
import plugin.ServiceRegistry;
import state.OfflineAssets;

/**
 * Shared steps of the tests: a fresh process state, and the app started from its launcher.
 */
public class AppTestSupport {

    /**
     * Clears the static state a real process would start without.
     */
    public static void resetProcess() {
        BaseApp.activity = null;
        BaseApp.startActivity = null;
        ComApp.applicationInited = false;
        AssetCache.instance = null;
        PaintRecordStore.instance = null;
        RegionDataManager.instance = null;
        MaterialApiClient.instance = null;
        ImageLoader.cachedDownloaderUrl = null;
        PathUtils.filesDirPath = null;
        // The plugin and service caches are emptied rather than replaced, because their singletons
        // are kept from one test to the next.
        PluginManager.getInstance().release();
        ServiceRegistry.getInstance().release();
        ConfigManager.rewardState = 2;
        DeviceInfo.pendingMessage = null;
        DeviceInfo.colorPageState = 0;
        OfflineAssets.zipList = "";
        OfflineAssets.coverList = "";
        AppSettings.autoPlayEnabled = false;
        // A fresh bus, without the activities of earlier tests still subscribed.
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A failed reflective lookup stops the set-up loudly instead of leaving the old bus in
            // place.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, and lets the network and worker threads run, until done is true or
     * ten seconds have passed.
     */
    public static boolean waitUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            // Each round advances 50 ms of looper time and then sleeps 50 ms of real time. The
            // looper part runs posted callbacks, and the sleep lets other threads progress; 200
            // rounds of 50 ms of sleep make the ten seconds.
            idle(50);
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    public static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts the launcher and waits until it has opened the main screen.
     */
    public static Tivitcaemohy launch() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Gives the start screen 1.5 s of looper time to finish and start the next activity, whose
        // intent is then used to build the main one.
        idle(1500);
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        Tivitcaemohy main = Robolectric.buildActivity(Tivitcaemohy.class, next).setup().get();
        idle(200);
        return main;
    }
}
