/*
 * Abstract base screen whose onCreate registers with MessageBus, runs AppInitializer, forces
 * ConfigManager.enabled off, starts PerformanceDataLoader and queues a background task. That task
 * picks a performance tier from total memory and reads two offline asset lists. NavigationMessage
 * events are handled on the main thread. One that navigateToNextLevel rejects is parked in the
 * static DeviceInfo.pendingMessage and replayed 100 ms after the next onResume. Bus registration
 * is undone in onDestroy, and on Android P and later the window lays out into short-edge cutouts.
 */
package com.calrevex.color.chenren;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.base.app.combasic.ComMainAct;
import com.model.base.BaseApp;

import app.data.AssetCache;
import bus.MessageBus;
import app.util.AppLog;
import app.util.ThreadPoolHelper;
import compat.CutoutCompat;
import event.NavigationMessage;
import app.colorgame.util.GameUtils;
import app.colorgame.util.NavigationHelper;
import loader.PerformanceDataLoader;
import config.ConfigManager;
import app.init.AppInitializer;
import app.device.DeviceInfo;
import state.OfflineAssets;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMainActivity extends ComMainAct {

    @Override
    public int getContentViewLayoutId() {
        return R.layout.rf1256599564;
    }

    @Override
    public boolean showNavigationAndStatusBar() {
        return false;
    }

    //加载基本配置
    public final void initAdSdk() {
        // The memory query and asset reads run as a task on ThreadPoolHelper's normal pool, so the
        // static fields set below are filled only once that task has run.
        ThreadPoolHelper.getInstance().executeNormal(new Runnable() {
            @Override
            public void run() {
                int performance = 1;
                float memorySafe = GameUtils.getTotalMemoryGb(BaseMainActivity.this);
                // Tiers by total memory in GB: 3.0 gives 1, 3.5 or 4.9 gives 2, and 5.0 or more
                // gives 3.
                if (memorySafe < 3.5) {
                    performance = 1;
                } else if (memorySafe < 5) {
                    performance = 2;
                } else {
                    performance = 3;
                }
                DeviceInfo.performanceLevel = performance;
                AppLog.debug("getTotalMemorySafe:" + memorySafe + " performance:" + DeviceInfo.performanceLevel);
                OfflineAssets.zipList = AssetCache.getInstance().readAssetText(BaseApp.app(), "unline/zips.txt");
                OfflineAssets.coverList = AssetCache.getInstance().readAssetText(BaseApp.app(), "unline/covers.txt");
            }
        });
    }

    @Override
    public void setContentViewAfter() {
        super.setContentViewAfter();
        // The short-edges cutout constant exists from API 28 on. The attributes are read, changed
        // and written back so the window takes up the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            CutoutCompat.setCutoutMode(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(layoutParams);
        }
    }

    public final void loadPerformanceData() {
        new PerformanceDataLoader().load(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageBus.getInstance().register(this);
        AppInitializer.init();
        // This runs after AppInitializer.init, so this false overrides any value that init stores.
        ConfigManager.enabled = false;
        loadPerformanceData();
        initAdSdk();
    }

    @Override
    public void onDestroy() {
        MessageBus.getInstance().unregister(this);
        super.onDestroy();
    }

    // A message that cannot be handled right away is kept and retried in onResume.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(NavigationMessage event) {
        if (event != null) {
            // A rejected event takes the single pending slot and replaces any event already
            // waiting there.
            if (!NavigationHelper.navigateToNextLevel(event.target)) {
                DeviceInfo.pendingMessage = event;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DeviceInfo.pendingMessage != null) {
            final NavigationMessage pending = DeviceInfo.pendingMessage;
            // The slot is cleared before posting so a later resume does not replay the event. The
            // retry's result is ignored, so a second rejection drops the event.
            DeviceInfo.pendingMessage = null;
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NavigationHelper.navigateToNextLevel(pending.target);
                }
            }, 100);
        }
    }
}
