/*
 * A text view that paints a solid underline across its full width at the bottom edge, in the same
 * colour as the text. The line is twice the 1dp height value thick.
 */
package com.calrevex.color.chenren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.colorgame.util.GameUtils;

public class UnderlineTextView extends AppCompatTextView {
    public Paint paint;
    public int lineHeight;

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        lineHeight = GameUtils.dpToPx(1.0F); //下划线高度为此值的两倍
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The text is drawn first so the underline is painted over any glyph parts that reach the
        // bottom.
        super.onDraw(canvas);
        // 绘制下划线
        paint.setColor(getPaint().getColor());
        // For example, a height of 40px with lineHeight 3px fills rows 34 to 40. The colour is
        // re-read on every draw, so it follows changes to the text colour.
        canvas.drawRect(0, getHeight() - lineHeight * 2, getWidth(), getHeight(), paint);
    }
}
