/*
 * Two callbacks without arguments that bracket a replay.
 */
package app.render;

/**
 * The start and the end of a replay.
 */
public interface RenderCallback {

    void onStart();

    void onFinish();
}
