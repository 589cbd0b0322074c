/*
 * Drives a screen part through fixed hook orders. attach stores the view and then calls onInit,
 * initView, initViews and initListeners. onVisible sets active and then calls onShow, onLoad and
 * loadData. onPause calls onStop, and destroy calls onHide and then onDestroy. The alive and
 * active flags are the only state the hooks share, and isActive reads them together.
 */
package app.base;

import android.os.Handler;
import android.view.View;

/**
 * A screen part driven by its fragment: attach builds it on the fragment's view, onVisible loads
 * it the first time the page shows, onResume and onPause follow the fragment, destroy ends it.
 * Subclasses override the hooks they need.
 */
public abstract class BaseViewComponent<V extends View> {

    public final Handler handler;
    public final String pageId;
    public V rootView;
    public V contentView;
    public boolean alive;
    public boolean active;

    public BaseViewComponent(Handler handler, String pageId) {
        this.handler = handler;
        this.pageId = pageId;
    }

    public Handler getHandler() {
        return handler;
    }

    public View findView(int id) {
        // rootView is null until attach runs, so a call before attach throws a
        // NullPointerException.
        return rootView.findViewById(id);
    }

    /**
     * True from attach until destroy.
     */
    public boolean isAlive() {
        return alive;
    }

    /**
     * True while the page is shown and resumed.
     */
    public boolean isActive() {
        // Checking alive keeps this false when onResume ran before attach, because onResume sets
        // active without looking at alive.
        return alive && active;
    }

    public void attach(V view) {
        rootView = view;
        contentView = view;
        // alive is set before the hooks run, so isAlive already reads true inside onInit and the
        // other init hooks.
        alive = true;
        onInit();
        initView();
        initViews();
        initListeners();
    }

    public void onVisible() {
        active = true;
        onShow();
        onLoad();
        loadData();
    }

    public void onResume() {
        active = true;
    }

    public void onPause() {
        active = false;
        onStop();
    }

    public void destroy() {
        active = false;
        onHide();
        onDestroy();
        // alive is cleared last, so inside onHide and onDestroy isAlive still reads true while
        // isActive already reads false.
        alive = false;
    }

    public void onInit() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    public void onShow() {
    }

    public void onLoad() {
    }

    public void loadData() {
    }

    public void onStop() {
    }

    public void onHide() {
    }

    public void onDestroy() {
    }
}
