/*
 * Base lifecycle for the app's pages. Subclasses supply the layout, argument parsing, view setup
 * and a one-time data load; this class keeps a list of attached view components and forwards show,
 * resume, pause and destroy to them. onCreate parses arguments, and onViewCreated calls initViews.
 * The first onResume while the fragment is not hidden runs loadData once through
 * ensureInitialized. onDestroyView tears the components down and drops pending handler posts.
 */
package com.calrevex.color.chenren.page;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.AppLog;

import java.util.ArrayList;

import app.base.BaseViewComponent;

public abstract class BaseFragment extends Fragment {
    /**
     * True until the first ensureInitialized; onDestroy clears it so loadData is not run again
     * afterwards.
     */
    public boolean needsInit = true;
    public boolean viewDestroyed = false;
    public ArrayList<BaseViewComponent<View>> callbacks;
    /**
     * Created lazily by getHandler with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that first asks for it.
     */
    public Handler handler;

    public abstract int getLayoutId();

    public void attachCallback(View view, BaseViewComponent<View> callback) {
        if (this.callbacks == null)
            this.callbacks = new ArrayList<>();
        this.callbacks.add(callback);
        // Components are kept in the order added, and every dispatch loop visits them in that
        // order.
        callback.attach(view);
    }

    public void destroyCallbacks() {
        if (this.callbacks == null)
            return;
        for (BaseViewComponent<View> callback : this.callbacks) {
            if (callback != null)
                callback.destroy();
        }
        // Clearing after destroy keeps later dispatches from reaching destroyed components, while
        // the list object stays for a recreated view.
        this.callbacks.clear();
    }

    public Handler getHandler() {
        if (this.handler == null)
            this.handler = new Handler();
        return this.handler;
    }

    public void dispatchShow() {
        if (this.callbacks == null)
            return;
        for (BaseViewComponent<View> callback : this.callbacks) {
            if (callback != null)
                callback.onVisible();
        }
    }

    public abstract void loadData();

    public void ensureInitialized() {
        if (this.needsInit) {
            this.needsInit = false;
            loadData();
        }
        // Show is dispatched on every call, while loadData runs only the first time.
        dispatchShow();
    }

    public void dispatchPause() {
        if (this.callbacks == null)
            return;
        for (BaseViewComponent<View> callback : this.callbacks) {
            if (callback != null)
                callback.onPause();
        }
    }

    // Runs the task once the fragment is resumed, rechecking every 500 ms until then
    public void postWhenResumed(final Runnable task, long delay) {
        getHandler().postDelayed(new Runnable() {
            public void run() {
                // Once the fragment is detached, the loop stops without running the task or
                // posting again.
                if (!BaseFragment.this.isDetached()) {
                    if (BaseFragment.this.isResumed()) {
                        if (task != null)
                            task.run();
                    } else {
                        // Reposting the same Runnable polls every 500 ms. With delay 500 and the
                        // fragment resumed at 1.2 s, checks run at 0.5, 1.0 and 1.5 s, and the
                        // task runs at 1.5 s.
                        BaseFragment.this.getHandler().postDelayed(this, 500L);
                    }
                }
            }
        }, delay);
    }

    public void dispatchResume() {
        if (this.callbacks == null)
            return;
        for (BaseViewComponent<View> callback : this.callbacks) {
            if (callback != null)
                callback.onResume();
        }
    }

    /**
     * Set by the first resume that runs ensureInitialized and cleared only in onDestroyView; pause
     * is forwarded only while it is true.
     */
    public boolean visible = false;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug("App-Fragment", "onCreate:" + getClass().getSimpleName());
        this.needsInit = true;
        parseArguments(getArguments());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public abstract void parseArguments(Bundle args);

    public void onDestroy() {
        AppLog.debug("App-Fragment", "onDestroy:" + getClass().getSimpleName());
        super.onDestroy();
        this.needsInit = false;
    }

    public void onDestroyView() {
        AppLog.debug("App-Fragment", "onDestroyView:" + getClass().getSimpleName());
        this.viewDestroyed = true;
        super.onDestroyView();
        this.visible = false;
        destroyCallbacks();
        if (this.handler != null)
            this.handler.removeCallbacksAndMessages(null);
    }

    public void onPause() {
        super.onPause();
        if (this.visible)
            dispatchPause();
    }

    public void onResume() {
        super.onResume();
        // onPause does not reset visible, so initialization and show run once per view lifetime,
        // while resume is forwarded on every later resume.
        if (!this.visible && !isHidden()) {
            ensureInitialized();
            this.visible = true;
        }
        if (this.visible)
            dispatchResume();
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppLog.debug("App-Fragment", "onViewCreated:" + getClass().getSimpleName());
        this.viewDestroyed = false;
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public abstract void initViews(View view);
}
