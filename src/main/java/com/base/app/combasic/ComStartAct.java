/*
 * Start screen base that runs StartPlugin instances before handing over through onPluginsReady.
 * Plugins with a priority above zero run one at a time, highest first. Each one ends by calling
 * onPluginExit, which moves it to exitedPlugins and attaches the next. Once no priority plugin
 * remains, all normal plugins are attached and resumed together, and onPluginsReady follows one
 * second later. startState gates loading and callback dispatch, and the subclass decides what
 * onPluginsReady does.
 */
package com.base.app.combasic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;

import plugin.PluginManager;
import plugin.ServiceRegistry;
import plugin.StartPlugin;

import com.base.app.base.R;
import com.model.base.BaseAct;
import com.model.base.BaseApp;

import host.PluginHost;

import test.TestHelper;

import cipher.CipherHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ServiceLoader;

public abstract class ComStartAct extends BaseAct implements PluginHost {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If BaseApp already holds an activity, the plugin flow is skipped: no layout is set and
        // onPluginsReady is called at once.
        if (BaseApp.getActivity() != null) {
            super.onCreate(savedInstanceState);
            onPluginsReady();
            return;
        }
        if (!ComApp.applicationInited) {
            ComApp.initPlugins(getApplication());
        }
        BaseApp.setStartActivity(this);
        if (!CipherHelper.isInitialized()) {
            CipherHelper.initialize();
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before initPlugs runs, because bindTestButton looks up bt_test in
        // it.
        setContentView(R.layout.com_start_layout);
    }



    /**
     * 添加的优先级的插件,优先级大于0,其余优先级都为0
     */
    public final ArrayList<StartPlugin> priorityPlugins = new ArrayList<>();
    /**
     * 退出的优先级插件,已经退出了
     */
    public final ArrayList<StartPlugin> exitedPlugins = new ArrayList<>();
    /**
     * 优先级为0的插件
     */
    public final ArrayList<StartPlugin> normalPlugins = new ArrayList<>();

    public Handler mainHandler;

    public Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Called through the host by the active priority plugin. The head of the queue is removed, its
     * host cleared, and it is recorded once in exitedPlugins. If the queue is already empty, the
     * code goes straight to the normal phase.
     */
    @Override
    public void onPluginExit(int resultCode) {
        if (!priorityPlugins.isEmpty()) {
            StartPlugin plugin = priorityPlugins.remove(0);
            plugin.setHost(null);
            if (!exitedPlugins.contains(plugin)) {
                exitedPlugins.add(plugin);
            }
        }
        // Example: with priorities 3 and 1, the exit of 3 attaches and resumes 1. The later exit
        // of 1 starts the normal plugins and posts onPluginsReady.
        if (!priorityPlugins.isEmpty()) {
            StartPlugin plugin = priorityPlugins.get(0);
            plugin.setHost(this);
            plugin.attach(this, getHandler());
            plugin.onResume();
        } else {
            for (int i = 0; i < normalPlugins.size(); i++) {
                StartPlugin plugin = normalPlugins.get(i);
                plugin.attach(this, getHandler());
                plugin.onResume();
            }
            getHandler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            onPluginsReady();
                        }
                    }, 1000);
        }
    }

    /**
     * 0 means not started, 1 means the load is scheduled, 2 means plugins are loaded. The dispatch
     * methods ignore callbacks below 2.
     */
    public int startState = 0;

    public void initPlugs() {
        // All three lists are cleared first, so a repeated call rebuilds them from a fresh load.
        priorityPlugins.clear();
        exitedPlugins.clear();
        normalPlugins.clear();
        bindTestButton();
        ServiceLoader<StartPlugin> plugins = PluginManager.getInstance().load(StartPlugin.class);
        if (plugins != null) {
            for (StartPlugin entrancePlugin : plugins) {
                if (entrancePlugin != null) {
                    // Zero or negative priorities go to normalPlugins. Those never receive a host,
                    // so only priority plugins can call onPluginExit.
                    if (entrancePlugin.getPriority() > 0) {
                        priorityPlugins.add(entrancePlugin);
                    } else {
                        normalPlugins.add(entrancePlugin);
                    }
                }
            }
        }
        if (!priorityPlugins.isEmpty()) {
            // Same descending order as ComApp; the first element after sorting is the only one
            // attached now.
            Collections.sort(priorityPlugins, new Comparator<StartPlugin>() {
                @Override
                public int compare(StartPlugin o1, StartPlugin o2) {
                    float p1 = o1.getPriority();
                    float p2 = o2.getPriority();
                    if (p1 - p2 > 0) {
                        return -1;
                    } else if (p1 - p2 < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            StartPlugin plugin = priorityPlugins.get(0);
            plugin.setHost(this);
            plugin.attach(this, getHandler());
            plugin.onResume();
        } else {
            for (int i = 0; i < normalPlugins.size(); i++) {
                StartPlugin plugin = normalPlugins.get(i);
                plugin.attach(this, getHandler());
                plugin.onResume();
            }
            getHandler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            onPluginsReady();
                        }
                    }, 1000);
        }
    }

    /**
     * The TestHelper is looked up once, when the button is bound; a click does nothing if none is
     * registered.
     */
    public final void bindTestButton() {
        TestHelper testHelper = ServiceRegistry.getInstance().get(TestHelper.class);
        View button = findViewById(R.id.bt_test);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (testHelper != null) {
                    testHelper.start();
                }
            }
        });
    }

    public abstract void onPluginsReady();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results that arrive before the delayed load has run are dropped.
        if (startState < 2) {
            return;
        }
        // While a priority plugin is active, only it receives the result. Normal plugins are not
        // attached yet, and exited plugins get nothing.
        if (!priorityPlugins.isEmpty()) {
            StartPlugin plugin = priorityPlugins.get(0);
            plugin.onActivityResult(requestCode, resultCode, data);
        } else {
            for (StartPlugin plugin : normalPlugins) {
                plugin.onActivityResult(requestCode, resultCode, data);
            }
            for (StartPlugin plugin : exitedPlugins) {
                plugin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The queued start and ready steps are dropped, so nothing runs on a destroyed screen.
        getHandler().removeCallbacksAndMessages(null);
        // All three lists are destroyed, including plugins that were never attached.
        for (StartPlugin plugin : priorityPlugins) {
            plugin.onDestroy();
        }
        for (StartPlugin plugin : normalPlugins) {
            plugin.onDestroy();
        }
        for (StartPlugin plugin : exitedPlugins) {
            plugin.onDestroy();
        }
        PluginManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchPause();
    }

    public void dispatchPause() {
        if (startState < 2) {
            return;
        }
        if (!priorityPlugins.isEmpty()) {
            StartPlugin plugin = priorityPlugins.get(0);
            plugin.onPause();
        } else {
            for (StartPlugin plugin : normalPlugins) {
                plugin.onPause();
            }
            for (StartPlugin plugin : exitedPlugins) {
                plugin.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        beginStartup();
    }

    /**
     * The first resume schedules the load 200 ms later. A resume while the state is 1 does
     * nothing, and later resumes go to resumePlugs.
     */
    public void beginStartup() {
        if (startState == 0) {
            startState = 1;
            getHandler().postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             startState = 2;
                                             initPlugs();
                                         }
                                     }, 200
            );
        } else if (startState == 2) {
            resumePlugs();
        }
    }

    /**
     * Needs no state check of its own, because it is reached only from beginStartup once
     * startState is 2.
     */
    public void resumePlugs() {
        if (!priorityPlugins.isEmpty()) {
            StartPlugin plugin = priorityPlugins.get(0);
            plugin.onResume();
        } else {
            for (StartPlugin plugin : normalPlugins) {
                plugin.onResume();
            }
            // Exited plugins keep receiving resume events after they have handed over.
            for (StartPlugin plugin : exitedPlugins) {
                plugin.onResume();
            }
        }
    }



}
