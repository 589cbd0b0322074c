/*
 * Drives one game view and its engine. attachTo builds the engine from a task's material and saved
 * progress, and builds a full-size view only if the engine loaded. Most other methods forward to
 * gameView and do nothing while it is null, which is the case before attachTo and after a failed
 * first attach. The paused flag is shared between pauseGame/resumeGame and prepareGame.
 * prepareGame checks readiness on a pool thread and then acts on the UI thread.
 */
package app.paint;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.WorkerThread;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.level.PaintArea;

import app.colorgame.util.GameUtils;
import app.game.GameEngine;
import app.game.GameView;
import app.callback.GameCallback;
import app.util.ThreadPoolHelper;

import java.util.ArrayList;

public class GameController {
    public GameView gameView;
    public GameEngine engine;
    /**
     * Read by prepareGame both on a pool thread and on the UI thread; only pauseGame and
     * resumeGame change it.
     */
    public boolean paused = false;

    @WorkerThread
    public boolean isGameReady() {
        if (gameView != null) {
            return gameView.isReady();
        }
        return false;
    }

    public void startGame() {
        if (gameView != null) {
            gameView.start();
        }
    }

    public void restartGame() {
        if (gameView != null) {
            gameView.restart(300);
        }
    }

    public void showItem(PaintArea item, float xRatio, float yRatio) {
        if (gameView != null) {
            gameView.showItem(300, item, xRatio, yRatio);
        }
    }

    public void hideItem(PaintArea item, float xRatio, float yRatio) {
        if (gameView != null) {
            gameView.hideItem(item, xRatio, yRatio);
        }
    }

    public void stopGame() {
        if (gameView != null) {
            gameView.stop();
        }
    }

    public void pauseGame() {
        if (gameView != null) {
            // paused is set only when a view exists, and resumeGame clears it.
            paused = true;
            gameView.pause();
        }
    }

    public void resumeGame() {
        if (gameView != null) {
            paused = false;
            gameView.resume();
        }
    }

    public void setHovering(boolean hovering) {
        if (gameView != null) {
            gameView.hovering = hovering;
        }
    }

    public void attachTo(FrameLayout parent, PaintTask task, GameCallback listener) {
        engine = new GameEngine(task.material, task.progress);
        // The result goes to listener.onEnd whether or not loading worked; on failure gameView
        // keeps its previous value.
        boolean ready = engine.isLoaded();
        if (ready) {
            gameView = new GameView(BaseApp.getActivity(), task.material, engine, listener);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 puts the game view beneath the other children of parent.
            parent.addView(gameView, 0, layoutParams);
        }
        if (listener != null) {
            listener.onEnd(ready);
        }
    }

    public void onStop() {

    }

    public void onResume() {

    }

    public void setTouchOrder(ArrayList<Integer> orders) {
        if (gameView != null) {
            gameView.setTouchOrder(orders);
        }
    }

    public void setCallback(Runnable callback) {
        if (gameView != null) {
            gameView.setCallback(callback);
        }
    }

    /**
     * The paused check runs twice because a pause can arrive between the pool task and the UI
     * post. If paused before the readiness check, nothing is posted at all. If paused after it,
     * engine.resumeLoad runs instead of playing. If not paused but the view is not ready, nothing
     * happens.
     */
    public void prepareGame() {
        ThreadPoolHelper.getInstance().executeMoreTime(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    return;
                }
                final boolean ready = isGameReady();

                GameUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (paused) {
                            if (engine != null) {
                                engine.resumeLoad();
                            }
                        } else {
                            if (gameView != null) {
                                if (ready) {
                                    gameView.playAfterPrepare();
                                }
                            }
                        }
                    }
                });

            }
        });
    }
}
