/*
 * Serializable coloring state for one image: its id, shown progress, play time, next touch group,
 * and integer-id lists of next, touched and untouched items and groups.
 */
package com.calrevex.color.chenren.level;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class PaintProgress implements Serializable {
    public int paintId;//涂色的图片id
    public float progress;//显示的进度
    public int totalPlayTime;//已玩时间
    public int nextTouchGroupId;
    public ArrayList<Integer> nextTouchItemIds;
    public ArrayList<Integer> touchedIds;
    public ArrayList<Integer> touchedGroupIds;
    public ArrayList<Integer> unTouchGroupIds;

}
