/*
 * Base activity that connects the loaded ActivityPlugin instances to the activity lifecycle.
 * onCreate first makes sure application plugins have run and records the activity in BaseApp. It
 * then loads the plugins and wraps the base create and content-view setup in onBeforeContentView
 * and onAfterContentView calls. Result, pause, resume and destroy events are passed on to each
 * plugin.
 */
package com.base.app.combasic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import plugin.ActivityPlugin;
import plugin.PluginManager;
import plugin.ServiceRegistry;

import com.model.base.BaseAct;
import com.model.base.BaseApp;
import com.model.base.manager.ObserverManager;

import tracker.ActivityTracker;

import java.util.ServiceLoader;

public abstract class AppBaseAct extends BaseAct {

    /**
     * Shared with plugins through getHandler; onDestroy removes everything still queued on it.
     */
    public Handler mainHandler;
    /**
     * Null until onCreate loads it, so every forwarding loop checks for null first.
     */
    public ServiceLoader<ActivityPlugin> plugins;

    /**
     * Built lazily on the main looper, so the subclass and all plugins post to the same handler.
     */
    public Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


    /**
     * The default of null makes applyContentView fall back to getContentViewLayoutId; override it
     * to supply a ready-built view instead.
     */
    public View getContentViewLayoutView() {
        return null;
    }

    public final void applyContentView() {
        if (getContentViewLayoutView() != null) {
            setContentView(getContentViewLayoutView());
        } else {
            setContentView(getContentViewLayoutId());
        }

    }

    public abstract int getContentViewLayoutId();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (plugins != null) {
            for (ActivityPlugin plugin : plugins) {
                plugin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs application plugins here if ComApp has not yet set its flag, so they are
        // initialised before any activity plugin is loaded.
        if (!ComApp.applicationInited) {
            ComApp.initPlugins(getApplication());
        }
        BaseApp.setActivity(this);
        // Loaded before setContentViewBefore, which iterates this list, and before super.onCreate.
        plugins = PluginManager.getInstance().load(ActivityPlugin.class);
        // Plugins see onBeforeContentView ahead of the base class's own onCreate work.
        setContentViewBefore();
        super.onCreate(savedInstanceState);
        ObserverManager.getInstance().register(this);
        applyContentView();
        setContentViewAfter();
    }

    @Override
    public void onDestroy() {
        ObserverManager.getInstance().unregister();
        if (plugins != null) {
            for (ActivityPlugin plugin : plugins) {
                plugin.onDestroy();
            }
        }
        // Plugin manager and service registry are released on every destroy of an AppBaseAct.
        PluginManager.getInstance().release();
        ServiceRegistry.getInstance().release();
        // Queued plugin and subclass posts are dropped before super.onDestroy, so none runs after
        // teardown.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (plugins != null) {
            for (ActivityPlugin plugin : plugins) {
                plugin.onPause();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (plugins != null) {
            for (ActivityPlugin plugin : plugins) {
                plugin.onResume();
            }
        }
    }


    public void setContentViewAfter() {
        if (plugins != null) {
            for (ActivityPlugin plugin : plugins) {
                plugin.onAfterContentView(this, getHandler());
            }
        }
    }


    public void setContentViewBefore() {
        if (plugins != null) {
            for (ActivityPlugin plugin : plugins) {
                plugin.onBeforeContentView(this, getHandler());
            }
        }
    }
}
