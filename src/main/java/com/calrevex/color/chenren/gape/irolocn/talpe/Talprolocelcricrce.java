/*
 * Custom view that draws a round progress ring. A full background ring is drawn in bgColor, then
 * an arc in a solid color or a vertical gradient. The arc starts at the top and runs clockwise for
 * the given percentage of a full turn. The two-argument constructor reads styled attributes.
 * onMeasure makes the view square, onSizeChanged builds the gradient, and the setters store a
 * value and trigger a redraw.
 */
package com.calrevex.color.chenren.gape.irolocn.talpe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calrevex.color.chenren.R;

public class Talprolocelcricrce extends View {

    public int bgColor;
    public int progressColor;
    /**
     * Divisor for the stroke: stroke width = half the view width / radius. The attribute default
     * of 1 makes the stroke as thick as half the width.
     */
    public int radius;
    public float percentage;
    public boolean isGradient;
    public int startColor;
    public int endColor;
    public Paint paint;
    public LinearGradient gradient;
    public RectF rect;

    /**
     * STROKE makes circles and arcs draw as rings; BUTT caps end the arc exactly at its angle.
     */
    public final void initPaint(){
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
    }

    public Talprolocelcricrce(Context context) {
        super(context);
        initPaint();
    }

    public Talprolocelcricrce(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView);
        bgColor = typedArray.getColor(R.styleable.CirclePercentView_circleBgColor, getResources().getColor(R.color.trans));
        progressColor = typedArray.getColor(R.styleable.CirclePercentView_circleProgressColor, getResources().getColor(R.color.trans_helf));
        radius = typedArray.getInt(R.styleable.CirclePercentView_proCircleRadius, 1);

        isGradient = typedArray.getBoolean(R.styleable.CirclePercentView_circleIsGradient, false);
        startColor = typedArray.getColor(R.styleable.CirclePercentView_circleStartColor, getResources().getColor(R.color.trans_helf));
        endColor = typedArray.getColor(R.styleable.CirclePercentView_circleEndColor, getResources().getColor(R.color.trans_helf));

        typedArray.recycle();

        initPaint();
    }

    /**
     * Reads no styled attributes, so all fields keep Java defaults until set.
     */
    public Talprolocelcricrce(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width serves as both center and outer radius. For a 100 px view with radius 4,
        // width is 50 and the stroke is 12 (integer division). The circle radius is then 50 − 6 =
        // 44, which keeps the stroke inside the bounds.
        int width=getWidth()/2;
        int huanWidth=width/radius;

        //画未达成进度
        paint.setShader(null);
        //确定圆线的宽度
        paint.setStrokeWidth(huanWidth);
        //圆圈颜色
        paint.setColor(bgColor);
        //画出圆
        canvas.drawCircle(width, width, width-huanWidth*0.5f, paint);


        //画已经达到的进度
        if(rect==null){
            // Built once on first draw and reused, so it keeps the size and stroke from that first
            // draw.
            rect=new RectF(huanWidth*0.5f,huanWidth*0.5f,width*2-huanWidth*0.5f,width*2-huanWidth*0.5f);
        }

        if(isGradient){
            paint.setShader(gradient);
        }else {
            paint.setColor(progressColor);
        }
        // −90 degrees is 12 o'clock, and percentage × 3.6 maps 0–100 to a sweep of 0–360 degrees,
        // e.g. 75 gives 270.
        canvas.drawArc(rect,-90, percentage*3.6f,false,paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is replaced by the measured width, so the view is square and the width alone sets
        // the ring size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //重新测量宽高
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient runs top to bottom from startColor to endColor along x = width. It is
        // rebuilt on each size change.
        super.onSizeChanged(w, h, oldw, oldh);
        //线性渐变（x0,y0,x1,y1,开始颜色，结束颜色，渐变模式）
        gradient=new LinearGradient(getWidth(),0,getWidth(),getHeight(),startColor,endColor, Shader.TileMode.MIRROR );
    }

    /**
     * 设置颜色
     * */
    public void setBgColor(int bgColor) {
        // Changing the color also requests a layout, while setPercentage only redraws.
        this.bgColor=bgColor;
        //重新布局并重绘view
        requestLayout();
        invalidate();
    }

    /**
     * 进度百分比
     * */
    public void setPercentage(float percentage) {
        this.percentage=percentage;
        invalidate();
    }

}
