/*
 * Replays saved coloring progress on a GL surface. The constructor builds a LevelSession, then
 * setUp installs a SceneRenderer that draws only when asked and fades a light background out.
 * startReplay posts a runnable on a Handler. Each tick calls drainEvents, which takes up to two
 * areas from the session queue, hands their colors to the renderer through queueEvent and requests
 * a render. Once the queue is empty it calls the callback's onFinish. reload refills the queue and
 * resets the renderer on the GL thread before replaying; shutdown finishes the session, pauses the
 * view and releases the framebuffer.
 */
package app.render;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.level.PaintArea;
import com.calrevex.color.chenren.level.PaintProgress;

public class ColorGLView extends GLSurfaceView {

    /**
     * Built in setUp. Other methods reach its setters and reset only through queueEvent, so those
     * calls run on the render thread.
     */
    public SceneRenderer renderer;
    /**
     * Created on first startReplay from the calling thread's looper and reused after that;
     * shutdown drops its pending posts.
     */
    public Handler handler;
    public Runnable frameRunnable;
    /**
     * Goes up once per completed replay, including an empty one.
     */
    public int frameCounter = 0;
    public final RenderCallback callback;

    public LevelSession session;

    /**
     * Set from startReplay until the last tick, so reload is ignored while a replay runs.
     */
    public boolean busy = false;
    public boolean finished = false;



    public ColorGLView(Context context, int levelId, PaintProgress levelConfig, RenderCallback callback) {
        super(context);
        this.callback = callback;
        // Must come before setUp, which reads session.pathKey.
        this.session = new LevelSession(levelId, levelConfig);

        setUp(context);
    }

    /**
     * A second call returns at the check. Finishing the session also makes any tick still posted
     * see drainEvents return true and stop.
     */
    public void shutdown() {
        if (this.session.finished) {
            return;
        }
        this.session.finish();
        onPause();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        if (this.renderer != null) {
            this.renderer.releaseFramebuffer();
        }
    }

    /**
     * Returns true when nothing is left to replay; otherwise it takes two queue items and returns
     * false. Example: with 5 pending areas, three calls return false (2, 2, then 1 area) and the
     * fourth returns true.
     */
    public final boolean drainEvents() {
        if (this.session.finished) {
            return true;
        }

        if (this.session.isQueueEmpty()) {
            return true;
        }

        PaintArea paintArea = this.session.pollNextItem();

        // 第一个选中区域
        if (paintArea != null) {
            // Queued events run on the render thread before the frame that requestRender asks for.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.setFirstAreaColor(paintArea);
                }
            });
        }

        PaintArea nextArea = this.session.pollNextItem();

        // 第二个选中区域
        if (nextArea != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.setSecondAreaColor(nextArea);
                }
            });
        }

        // Needed because the render mode is RENDERMODE_WHEN_DIRTY, so nothing draws without it.
        requestRender();
        return false;
    }


    public final void animateFadeIn() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400);  // 动画时长
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Alpha falls from 255 to 0. At value 0.5 it is (int) 127.5 = 127.
                int alpha = (int) ((1.0f - value) * 255);  // 从白色完全透明
                int color = Color.argb(alpha, 244, 244, 244);  // 白色背景，逐渐透明
                if (value >= 1.0f) {
                    setBackgroundColor(Color.TRANSPARENT);
                } else {
                    setBackgroundColor(color);
                }
            }
        });
        animator.start();
    }


    public final void setUp(Context context) {
        // EGL settings have to be in place before setRenderer, and setRenderMode only works once
        // setRenderer has started the render thread.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.OPAQUE);

        setBackgroundColor(context.getResources().getColor(R.color.main_bg));
        setZOrderOnTop(false);

        renderer = new SceneRenderer(context, session.pathKey);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        // Binds to the calling thread's looper; the fade starts 300 ms after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateFadeIn();
            }
        }, 300);
    }
    
    public void startReplay() {
        this.finished = false;
        this.busy = true;
        if (this.handler == null) {
            this.handler = new Handler(Looper.myLooper());
        } else {
            this.handler.removeCallbacksAndMessages(null);
        }
        
        int totalTouched = session.getTouchedCount();
        // With no touched areas, onStart and onFinish fire back to back and nothing is drawn.
        if (totalTouched <= 0) {
            callback.onStart();
            frameCounter++;
            callback.onFinish();
            this.busy = false;
            return;
        }

        // Spreads roughly 5000 ms over the areas, clamped to 40–120 ms per tick. Examples: 20
        // areas give 250, clamped to 120; 100 areas give 50; 200 areas give 25, raised to 40.
        int delay = Math.min(Math.max(5000 / totalTouched, 40), 120);

        callback.onStart();

        frameRunnable = new Runnable() {
            @Override
            public void run() {
                // A final render shows the last queued colors before the replay is reported
                // finished.
                if (drainEvents()) {
                    handler.removeCallbacks(frameRunnable);
                    requestRender();
                    frameCounter++;
                    callback.onFinish();
                    busy = false;
                } else {
                    handler.postDelayed(this, delay);
                }
            }
        };

        handler.post(frameRunnable);
    }

    public void reload() {
        if (this.busy) {
            return;
        }

        // Refilling before the reset and the restart lets startReplay find a full queue.
        this.session.refillPending();

        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.reset();
            }
        });

        startReplay();
    }

    public void markFinished() {
        this.finished = true;
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
}
