/*
 * Application class that installs MultiDex and initialises every loaded ApplicationPlugin, highest
 * priority first. initPlugins is static and sets applicationInited. The start and base activities
 * check this flag and call initPlugins themselves if it is still false.
 */
package com.base.app.combasic;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import plugin.ApplicationPlugin;
import plugin.PluginManager;

import com.model.base.BaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ServiceLoader;

public class ComApp extends BaseApp {
    /**
     * Set at the start of initPlugins, before any plugin's init runs.
     */
    public static boolean applicationInited = false;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, ahead of onCreate, where plugin classes are
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPlugins(this);
    }

    static public void initPlugins(Application app) {
        applicationInited = true;
        ServiceLoader<ApplicationPlugin> plugins = PluginManager.getInstance().load(ApplicationPlugin.class);
        if (plugins != null) {
            List<ApplicationPlugin> list = new ArrayList<>();
            for (ApplicationPlugin entrancePlugin : plugins) {
                if (entrancePlugin != null) {
                    list.add(entrancePlugin);
                }
            }
            // Sorts in descending priority. For example, priorities 1, 2.5 and 0 give the init
            // order 2.5, 1, 0. Collections.sort is stable, so equal priorities keep their load
            // order.
            Collections.sort(list, new Comparator<ApplicationPlugin>() {
                @Override
                public int compare(ApplicationPlugin o1, ApplicationPlugin o2) {
                    float p1 = o1.getPriority();
                    float p2 = o2.getPriority();
                    // Only the sign of p1 - p2 matters: positive puts o1 first, negative puts o2
                    // first.
                    if (p1 - p2 > 0) {
                        return -1;
                    } else if (p1 - p2 < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            for (int i = 0; i < list.size(); i++) {
                ApplicationPlugin plugin = list.get(i);
                // Each plugin gets the same Application instance, in sorted order.
                plugin.init(app);
            }
        }
    }


}
