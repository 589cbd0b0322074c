/*
 * A single slot for the observer: register replaces any previous one, and unregister clears it no
 * matter who registered.
 */
package com.model.base.manager;

/**
 * Keeps the object that currently observes the app (the activity in front).
 */
public class ObserverManager {

    public static ObserverManager instance;
    public Object observer;

    public static ObserverManager getInstance() {
        if (instance == null) {
            instance = new ObserverManager();
        }
        return instance;
    }

    public void register(Object observer) {
        this.observer = observer;
    }

    public void unregister() {
        observer = null;
    }
}
