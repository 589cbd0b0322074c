/*
 * Draws a horizontal pill-shaped progress bar with three layers: a rounded background, an inset
 * fill from a tiled pattern, and an outline around the inset track. init loads the pattern,
 * colours and dp sizes once. setProgress clamps the value to 0..1 and redraws, and onDraw derives
 * every rectangle from the view size, padding and progress.
 */
package com.calrevex.color.chenren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calrevex.color.chenren.R;

import app.colorgame.util.GameUtils;

public class HorizontalProgressBar extends View {
    public float progress = 0f;
    public Paint bgPaint;
    public Paint progressPaint;
    public int bgColor;
    public int progressColor;
    public int lineColor;
    public int padding;
    public int strokeWidth;
    /**
     * Set only when the pattern resource decodes to a BitmapDrawable, and stays null otherwise.
     */
    public Shader shader;

    public HorizontalProgressBar(Context context) {
        super(context);
        init(context);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns null for any non-bitmap drawable, such as a vector or shape, and init then draws the
     * fill with the plain colour.
     */
    public final Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    public void init(Context context) {
        Bitmap bitmap = toBitmap(getResources().getDrawable(R.mipmap.progress_pattern, null));
        if (bitmap != null) {
            // Tiles the pattern horizontally along the bar and stretches its edge pixels
            // vertically.
            shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        }
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        if (shader != null) {
            progressPaint.setShader(shader);
        }
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);

        bgColor = context.getResources().getColor(R.color.prgress_bg);
        progressColor = context.getResources().getColor(R.color.prgress_fg);
        lineColor=context.getResources().getColor(R.color.prgress_line);

        padding = GameUtils.dpToPx(4.0F); //内边距 padding=4dp
        strokeWidth = GameUtils.dpToPx(1.0F); //线条宽度  1dp
    }

    /**
     * Clamps the input, so -0.2 becomes 0 and 1.3 becomes 1, then requests a redraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (this.progress < 0) {
            this.progress = 0;
        } else if (this.progress > 1) {
            this.progress = 1f;
        }
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    // 进度条宽度： （控件总宽 - padding*2） * progress
    public float getProgressBarRight() {
        // For example, with a width of 200px, a padding of 12px and progress 0.5, the right edge
        // is 12 + 176 × 0.5 = 100. At 0 it equals the left edge, which gives an empty bar.
        return padding + (getWidth() - padding - padding) * progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // bgPaint is left in STROKE mode by the outline pass at the end, so the fill style must be
        // reset here on every draw.
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), getHeight() / 2.0F, getHeight() / 2.0F, //圆角矩形 圆角大小radiux=控件高/2
                bgPaint);

        // When the pattern shader is present it supplies the fill colours in place of this colour.
        progressPaint.setColor(progressColor);
        canvas.drawRoundRect(padding,padding, getProgressBarRight(), getHeight() - padding, //圆角矩形 进度条大小：（控件总宽 - padding*2） * progress
                (getHeight() - padding * 2) / 2.0F, (getHeight() - padding * 2) / 2.0F,
                progressPaint);


        bgPaint.setColor(lineColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth); //线条宽度  1dp
        // The outline always spans the full inset track, whatever the progress, so the unfilled
        // part remains visible.
        canvas.drawRoundRect(padding, padding, getWidth() - padding, getHeight() - padding,
                (getHeight() - padding * 2) / 2.0F, (getHeight() - padding * 2) / 2.0F,
                bgPaint);
    }
}
