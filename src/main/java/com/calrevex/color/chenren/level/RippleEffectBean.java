package com.calrevex.color.chenren.level;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class RippleEffectBean implements Serializable {//水波纹控制数据
    public double r;//半径
    public float[] centerPoint;//中心点
    public long startTime;//开始的时间
    public long endTime;//结束的时间
    public long duration;//持续时间
    public PaintArea selectItemBean;//点击到的颜色对象
    public float[] eventPointColors;//点击点的颜色
}
