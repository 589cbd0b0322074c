/*
 * Counts down a fixed delay on the main-thread handler and tells the listener once it runs out.
 * Pausing and resuming keep the time already elapsed. start resets the countdown, pause subtracts
 * the time run since the last schedule from remaining, and resume posts only what is left.
 */
package app.xuanfu;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.callback.XuanfuListener;

/**
 * Times the floating tip: it is due after a minute of play, not counting time paused.
 */
public class XuanfuHelper {

    public static final long DELAY = 60 * 1000;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public XuanfuListener listener;
    /**
     * Milliseconds still to wait; set to 0 once the tip has fired.
     */
    public long remaining;
    public long startedAt;
    public boolean running;

    public final Runnable ready = new Runnable() {
        @Override
        public void run() {
            running = false;
            remaining = 0;
            if (listener != null) {
                listener.onReady();
            }
        }
    };

    public void setListener(XuanfuListener listener) {
        this.listener = listener;
    }

    public void start() {
        remaining = DELAY;
        schedule();
    }

    public void pause() {
        if (running) {
            handler.removeCallbacks(ready);
            // Uptime does not advance in deep sleep. For example, pausing 20 s after scheduling
            // with 60 s left leaves 40 s for resume.
            remaining -= SystemClock.uptimeMillis() - startedAt;
            running = false;
        }
    }

    public void resume() {
        // Once ready has run, remaining is 0, so resume does nothing until start is called again.
        if (!running && remaining > 0) {
            schedule();
        }
    }

    public void schedule() {
        // Removing first keeps only one pending post when schedule runs twice.
        handler.removeCallbacks(ready);
        startedAt = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(ready, remaining);
    }
}
