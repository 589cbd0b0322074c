/*
 * Reports a used tip together with the number of tips left.
 */
package app.callback;

public interface TipCallback {

    /**
     * A tip was used; tipCount tips are left.
     */
    void onTip(int count, int tipCount);
}
