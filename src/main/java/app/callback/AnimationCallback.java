/*
 * Lets a caller hear when an animated view finishes and when its state changes.
 */
package app.callback;

public interface AnimationCallback {

    /**
     * The animation ran to its end.
     */
    void onFinish();

    /**
     * The animated view's state changed, e.g. 2 once its reward was taken.
     */
    void onStateChanged(int state);
}
