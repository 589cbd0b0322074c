/*
 * Keeps static references to the application, set in onCreate, and to two activities set by
 * callers; app() answers null until onCreate has run.
 */
package com.model.base;

import android.app.Activity;
import android.app.Application;

/**
 * The application base: holds the process's application and the activities the screens start
 * from.
 */
public class BaseApp extends Application {

    public static BaseApp instance;
    public static Activity activity;
    public static Activity startActivity;

    public static BaseApp app() {
        return instance;
    }

    /**
     * The main activity once one has registered, else null.
     */
    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static void setStartActivity(Activity start) {
        startActivity = start;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so anything reached from the superclass call can already
        // use app().
        instance = this;
        super.onCreate();
    }
}
