/*
 * A text view that shows a percentage inside a filled orange disc, with a faint track ring and a
 * white progress arc drawn over it. setProgress sets the label and the arc angle from a 0..1
 * fraction. onDraw paints the disc, then the text, then the ring and arc, all from one shared
 * Paint.
 */
package com.calrevex.color.chenren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.colorgame.util.GameUtils;

public class RingProgressTextView extends AppCompatTextView {
    public Paint paint;
    public float maxSweep = 360;
    public float sweepAngle = 360;
    /**
     * Used as the inset of the ring from the view edge, not as the paint's stroke width, which
     * stays at 1.5dp.
     */
    public float strokeWidth;
    public int trackColor;
    public int progressColor;

    public RingProgressTextView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RingProgressTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RingProgressTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        sweepAngle = 360;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(GameUtils.dpToPx(1.5f));
        trackColor = Color.parseColor("#55FFFFFF");
        progressColor = Color.parseColor("#FFA243");
        strokeWidth = GameUtils.dpToPx(2.0F);
    }

    public void setProgress(float progress) {
        // Truncates rather than rounds, so 0.999 shows "99%". Any positive value below 0.01 is
        // bumped to "1%" so that started work never reads 0%. For example, 0.004 shows "1%" with a
        // 1.44 degree arc.
        int progressI = (int) (progress * 100);
        if (progress > 0 && progressI == 0) {
            progressI = 1;
        }
        String progressS = progressI + "%";
        setText(progressS);
        // The input is not clamped, so values above 1 give an arc larger than 360 degrees.
        sweepAngle = maxSweep * progress;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);// 设置填充样式
        paint.setColor(progressColor);// 设置圆圈颜色
        canvas.drawOval(0, 0, getWidth(), getHeight(), paint);// 绘制实心圆

        // The text is drawn after the disc so the label sits on top of the orange fill.
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);// 设置空心
        paint.setColor(trackColor);// 设置轨道颜色
        canvas.drawOval(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth, paint);// 绘制空心圆

        paint.setColor(Color.WHITE);// 设置进度弧颜色
        canvas.drawArc(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth, -90, sweepAngle, false, paint);
    }
}
