/*
 * An image view that draws a white ring behind the image and a countdown arc on top that shrinks
 * from a full circle to nothing. startAnimation drives a ValueAnimator from 0 to 1, and each
 * update recomputes sweepAngle and redraws. The callback fires once the value reaches 1.
 * cancelAnimation stops a running animator, and startAnimation calls it first so that only one
 * countdown runs at a time.
 */
package com.calrevex.color.chenren.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.calrevex.color.chenren.R;

import app.colorgame.util.GameUtils;

import app.callback.AnimationCallback;

public class LoadingRingImageView extends AppCompatImageView {
    public Paint arcPaint; //进度加载条
    public Paint backgroundPaint; //背景圆环
    public float fullSweep = 360;
    public float sweepAngle = 360;
    /**
     * Keeps the oval inside the view bounds, so the 3dp arc stroke, which is centred on the path,
     * is not clipped at the edges.
     */
    public int strokeInset;
    public ValueAnimator animator;

    public LoadingRingImageView(@NonNull Context context) {
        super(context);
        initPaints(context);
    }

    public LoadingRingImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public LoadingRingImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        sweepAngle = 360;
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(context.getResources().getColor(R.color.text_color_tab_2)); // 设置弧线颜色
        arcPaint.setStyle(Paint.Style.STROKE); // 设置样式：描边
        arcPaint.setStrokeWidth(GameUtils.dpToPx(3.0F)); // 设置线条宽度  3dp
        strokeInset = GameUtils.dpToPx(3.0F); // 设置描边的间距

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(GameUtils.dpToPx(5.0F));
        backgroundPaint.setColor(Color.WHITE);
    }

    /**
     * Each call cancels the running countdown and restarts from a full circle. Duration is in
     * milliseconds.
     */
    public void startAnimation(int duration, AnimationCallback callback) {
        cancelAnimation();
        // Resets to a full circle at once, so the ring is full again even before the first
        // animation frame.
        sweepAngle = fullSweep;
        // 创建ValueAnimator对象，设置起始值和结束值
        animator = ValueAnimator.ofFloat(0f, 1f);
        // 监听动画进度，结束时回调
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                updateSweep(fraction);
                // The final frame delivers exactly 1, so onFinish runs once per completed
                // animation; a cancelled animator stops short of 1 and does not call it.
                if (fraction >= 1) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void updateSweep(float fraction) {
        // For example, a fraction of 0.25 gives 360 × 0.75 = 270 degrees left, and a fraction of 1
        // gives 0.
        sweepAngle = fullSweep * (1 - fraction);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the white ring sits beneath the image, while the arc below
        // is drawn over it.
        canvas.drawOval(strokeInset, strokeInset, getWidth() - strokeInset, getHeight() - strokeInset, backgroundPaint);
        super.onDraw(canvas);
        // Mirrors the canvas horizontally around the centre, so the arc starting at the top (-90)
        // appears to shrink counterclockwise rather than clockwise.
        canvas.scale(-1, 1, (float) getWidth() / 2, (float) getHeight() / 2);
        canvas.drawArc(strokeInset, strokeInset, getWidth() - strokeInset, getHeight() - strokeInset, -90, sweepAngle, false, arcPaint);
    }
}
