/*
 * Draws the engine's painting and line art through one Matrix. The matrix maps picture pixels to
 * view pixels from a fit-to-view base scale, the user's zoom and a focus point placed at the
 * view's centre. A pinch changes the zoom and a drag moves the focus. A single tap is mapped back
 * through the inverse matrix to a mask pixel and so to a region. Zoom animations and auto play go
 * through the same zoomTo and paintRegion paths as the user, so every change reports through the
 * GameCallback.
 */
package app.game;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.WorkerThread;

import com.calrevex.color.chenren.level.PaintArea;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.callback.GameCallback;
import app.colorgame.util.PathUtils;
import app.data.KeyCache;
import app.image.BitmapLoader;

/**
 * The colouring board: shows the painting under the line art, fitted to the view, and lets the
 * user zoom, pan and paint. A tap paints the region under it when that region is in the current
 * touch order; the board then reports onTouchStart, onTouch and onTouchEnd.
 */
public class GameView extends View {

    /**
     * Zoom is clamped to between 1 and 6 times the fitted size, so the picture never shrinks below
     * fitting the view.
     */
    public static final float MAX_SCALE = 6f;
    /**
     * The zoom that showItem animates to: three times the fitted size.
     */
    public static final float ITEM_SCALE = 3f;
    public final GameEngine engine;
    public final GameCallback listener;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix matrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    /**
     * Starts as the engine's list and is replaced by setTouchOrder. While it is null, no region
     * can be painted.
     */
    public ArrayList<Integer> touchOrder;
    public Bitmap lineArt;
    /**
     * Set only by isReady. Until then, resume and playAfterPrepare leave the level's own line art
     * in place.
     */
    public Bitmap hdLine;
    /**
     * One-shot: paintRegion clears it before posting, so each callback that is set runs at most
     * once.
     */
    public Runnable callback;
    public ValueAnimator animator;
    /**
     * Zoom as a multiple of baseScale, where 1 shows the whole picture fitted to the view.
     */
    public float scale = 1f;
    /**
     * focusX and focusY are the picture point, in picture pixels, that updateMatrix places at the
     * view's centre.
     */
    public float focusX;
    public float focusY;
    public boolean hovering;
    /**
     * Set by pause and cleared by resume. While it is true, paintRegion paints nothing.
     */
    public boolean paused;
    /**
     * Makes sure the first-layout onTouchEnd report happens only once.
     */
    public boolean shown;

    public GameView(Context context, MaterialInfo material, GameEngine engine, GameCallback listener) {
        super(context);
        this.engine = engine;
        this.listener = listener;
        this.lineArt = engine.line;
        this.touchOrder = engine.touchOrder;
        numberPaint.setColor(Color.GRAY);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        // Text is drawn inside the matrix, so its size is in picture pixels: a twelfth of the
        // shorter side, at least 8. A 600 by 900 picture gets 50.
        numberPaint.setTextSize(Math.max(8, Math.min(engine.width, engine.height) / 12f));
        // Starting at the picture's centre makes the first layout show the whole picture fitted to
        // the view.
        focusX = engine.width / 2f;
        focusY = engine.height / 2f;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch keeps the current focus instead of the fingers' point, so a pinch
                // zooms about the view's centre.
                zoomTo(scale * detector.getScaleFactor(), focusX, focusY);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dividing by the on-screen size of one picture pixel turns view pixels into
                // picture pixels: at unit 2, a 40 px drag moves the focus 20. Scroll distances
                // point against the finger's motion, so adding them makes the picture follow the
                // finger.
                float unit = baseScale() * scale;
                focusX += dx / unit;
                focusY += dy / unit;
                updateMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setTouchOrder(ArrayList<Integer> orders) {
        touchOrder = orders;
    }

    /**
     * Runs once the picture's last region has been painted.
     */
    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public float baseScale() {
        // Before layout, or for an engine that failed to load, this returns 1. That avoids
        // dividing by zero and keeps the matrix invertible for tap.
        if (getWidth() == 0 || engine.width == 0) {
            return 1f;
        }
        // The smaller ratio fits the whole picture: a 1000 by 2000 view and a 500 by 500 picture
        // give min(2, 4) = 2.
        return Math.min(getWidth() / (float) engine.width, getHeight() / (float) engine.height);
    }

    public void updateMatrix() {
        float unit = baseScale() * scale;
        matrix.reset();
        // The order matters: first move the focus to the origin, then scale, then move the origin
        // to the view's centre. With unit 2 on a 1000 by 2000 view and the focus at (250, 250),
        // that point maps to (500, 1000).
        matrix.postTranslate(-focusX, -focusY);
        matrix.postScale(unit, unit);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    public void zoomTo(float newScale, float x, float y) {
        // A pinch that asks for 8 stops at 6. onZoom reports the clamped value on every call,
        // including each animation frame.
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        focusX = x;
        focusY = y;
        updateMatrix();
        listener.onZoom(scale);
    }

    public void animateTo(int duration, final float toScale, final float toX, final float toY) {
        // Any running zoom is cancelled first, so a new animation starts from wherever the old one
        // stopped.
        stop();
        final float fromScale = scale;
        final float fromX = focusX;
        final float fromY = focusY;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame interpolates linearly: halfway from scale 1 to 3 gives 2, with the
                // focus halfway between its two points.
                float f = (float) animation.getAnimatedValue();
                zoomTo(fromScale + (toScale - fromScale) * f, fromX + (toX - fromX) * f, fromY + (toY - fromY) * f);
            }
        });
        animator.start();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
        // w > 0 skips a zero-sized first pass, and shown stops later size changes from reporting
        // again.
        if (!shown && w > 0) {
            shown = true;
            // The board is ready for touches once it is first laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onTouchEnd();
                }
            });
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // With the matrix applied, drawPicture and the numbers work in picture pixels. restore
        // removes the matrix afterwards.
        canvas.concat(matrix);
        drawPicture(canvas);
        // Each region still to paint shows the number of its colour on the palette.
        for (PaintArea region : engine.regions) {
            if (!engine.painted.contains(region.identify)) {
                // groupId is 0-based, so the label is one higher. The baseline is lowered by a
                // third of the text size so the digits sit roughly centred on the region's point.
                canvas.drawText(String.valueOf(region.groupId + 1), region.x, region.y + numberPaint.getTextSize() / 3, numberPaint);
            }
        }
        canvas.restore();
    }

    /**
     * The painting so far under the line art, at the picture's own size.
     */
    public void drawPicture(Canvas canvas) {
        // Both bitmaps are stretched to the picture's size, so an HD line art with more pixels is
        // drawn at the same size as the painting.
        RectF picture = new RectF(0, 0, engine.width, engine.height);
        canvas.drawBitmap(engine.painting, null, picture, paint);
        canvas.drawBitmap(lineArt, null, picture, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. The gesture detector is skipped during a pinch, so
        // two-finger moves do not also pan or tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // onTouchEnd is sent when the last finger lifts, whether or not a region was painted.
            listener.onTouchEnd();
        }
        return true;
    }

    /**
     * Paints the region under a point of the view.
     */
    public void tap(float x, float y) {
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        // The inverse matrix maps the view point back to picture pixels. The int casts truncate
        // toward zero, so -0.5 becomes 0 and passes regionAt's bounds check.
        matrix.invert(inverse);
        inverse.mapPoints(point);
        PaintArea region = engine.regionAt((int) point[0], (int) point[1]);
        if (region != null) {
            // onTouchStart receives the tap's view coordinates, not picture coordinates.
            paintRegion(region, (int) x, (int) y);
        }
    }

    /**
     * Paints a region that is in the current touch order and reports it; the finish callback,
     * once set, runs after the report.
     */
    public void paintRegion(PaintArea region, int x, int y) {
        // Any other region is ignored with no callback. A region that is already painted but still
        // in the touch order is filled and reported again.
        if (hovering || paused || touchOrder == null || !touchOrder.contains(region.identify)) {
            return;
        }
        engine.fill(region);
        invalidate();
        listener.onTouchStart(x, y);
        listener.onTouch(region.groupId, region.identify);
        if (callback != null) {
            // The callback is cleared before it is posted, so a second paint within the 500 ms
            // delay cannot schedule it a second time.
            Runnable finish = callback;
            callback = null;
            postDelayed(finish, 500);
        }
    }

    /**
     * Zooms to a region still to paint, centred on the given share of the picture's size.
     */
    public void showItem(int duration, PaintArea item, float xRatio, float yRatio) {
        // The target comes from the ratios alone: 0.25 and 0.5 on a 400 by 600 picture centre the
        // view on (100, 300) at scale 3.
        animateTo(duration, ITEM_SCALE, xRatio * engine.width, yRatio * engine.height);
    }

    /**
     * Paints a region as a tap on it would (auto play).
     */
    public void hideItem(PaintArea item, float xRatio, float yRatio) {
        // The point is mapped forward through the current matrix, so onTouchStart receives view
        // coordinates just as it does for a real tap.
        float[] point = {xRatio * engine.width, yRatio * engine.height};
        matrix.mapPoints(point);
        paintRegion(item, (int) point[0], (int) point[1]);
    }

    /**
     * Zooms back to the whole picture.
     */
    public void restart(int duration) {
        // Animating back to scale 1 at the picture's centre restores the fitted view.
        animateTo(duration, 1f, engine.width / 2f, engine.height / 2f);
    }

    /**
     * Writes the painting so far, with its line art, where the library's cover reads it, and
     * renews the file's cache key so the cover loads it again.
     */
    public void start() {
        // The snapshot is drawn without the view matrix. It is always at the picture's full size
        // whatever the zoom, and it holds the current line art but not the numbers.
        Bitmap snapshot = Bitmap.createBitmap(engine.width, engine.height, Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(snapshot));
        String path = PathUtils.getProgressImagePath(engine.dir);
        // try-with-resources closes the stream even if compress fails. A write error is only
        // printed, and the cache key below is renewed anyway.
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            snapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyCache.getInstance().createUniqueValue(path);
    }

    /**
     * Stops a running zoom.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void pause() {
        paused = true;
        // Cancelling a running zoom leaves the scale and focus where the animation stopped.
        stop();
    }

    public void resume() {
        paused = false;
        // The flag is cleared even when hdLine is null, so a failed decode keeps the old line art
        // and is not tried again here.
        if (engine.pendingHd) {
            engine.pendingHd = false;
            if (hdLine != null) {
                playAfterPrepare();
            }
        }
    }

    /**
     * Loads the downloaded HD line art; true when it is ready to swap in.
     */
    @WorkerThread
    public boolean isReady() {
        // This only stores the decoded bitmap. Swapping it into lineArt is left to
        // playAfterPrepare, which calls invalidate and so must run on the main thread.
        hdLine = BitmapLoader.decode(PathUtils.getHdLinePath(engine.dir), 1, false);
        return hdLine != null;
    }

    /**
     * Swaps the HD line art in for the level's own.
     */
    public void playAfterPrepare() {
        if (hdLine != null) {
            lineArt = hdLine;
            invalidate();
        }
    }
}
