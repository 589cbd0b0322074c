/*
 * Serializable, @Keep record of float fields x, y, r and w plus int fields id and number.
 */
package com.calrevex.color.chenren.level;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PointRegion implements Serializable {
    public float x;
    public float y;
    public float r;
    public float w;
    public int id;
    public int number;
}
