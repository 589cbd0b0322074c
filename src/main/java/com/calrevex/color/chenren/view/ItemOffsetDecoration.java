/*
 * Gives every item in a RecyclerView the same spacing on all four sides, copied field by field
 * from one Rect supplied at construction.
 */
package com.calrevex.color.chenren.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    /**
     * Held by reference, so changing this Rect alters the offsets at the next layout pass.
     */
    public Rect offsets;

    public ItemOffsetDecoration(Rect offsets) {
        this.offsets = offsets;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = offsets.left;
        outRect.right = offsets.right;
        outRect.bottom = offsets.bottom;
        outRect.top = offsets.top;
    }
}
