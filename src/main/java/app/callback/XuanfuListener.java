/*
 * Has one hook, called when the floating tip should appear.
 */
package app.callback;

public interface XuanfuListener {

    /**
     * The floating tip is due to show.
     */
    void onReady();
}
