/*
 * Serializable record of one region; @Keep stops code shrinking from removing or renaming the
 * class and its members.
 */
package com.calrevex.color.chenren.level;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One region of a picture, as the level's region file lists it: its mask colour and its painted
 * colour as [r, g, b, a], a point inside it (x, y) and the picture's size (w, h).
 */
@Keep
public class PaintArea implements Serializable {

    public int identify;
    public int groupId;
    public int[] areaColor;
    public int[] originColor;
    /**
     * Packed ARGB colour, set only through setAreaColorARGB and not derived from the arrays in
     * this class.
     */
    public int areaColorARGB;
    public int x;
    public int y;
    public int w;
    public int h;

    public int getIdentify() {
        return identify;
    }

    public int[] getAreaColor() {
        return areaColor;
    }

    public void setAreaColorARGB(int color) {
        this.areaColorARGB = color;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
