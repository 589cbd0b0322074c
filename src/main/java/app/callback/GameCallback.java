/*
 * Receives the colouring board's events. GameView calls onTouchStart and then onTouch for each
 * painted region, onTouchEnd when a finger lifts, and onZoom on every zoom step.
 */
package app.callback;

/**
 * What the colouring board reports: whether it loaded, each painted region, the start and end of
 * a touch, and its zoom.
 */
public interface GameCallback {

    void onEnd(boolean success);

    /**
     * A region was painted: its group (0-based) and its identify.
     */
    void onTouch(int groupIndex, int itemIndex);

    /**
     * A tap is painting a region at (x, y) on the board.
     */
    void onTouchStart(int x, int y);

    void onTouchEnd();

    /**
     * GameView passes the clamped zoom, from 1 to 6 times the fitted size.
     */
    void onZoom(float scale);
}
