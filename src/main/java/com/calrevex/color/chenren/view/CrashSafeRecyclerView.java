/*
 * A ByRecyclerView that installs a load-more footer view at construction and swallows any
 * exception thrown during layout. Every constructor runs the same init.
 */
package com.calrevex.color.chenren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.calrevex.color.chenren.R;

import me.jingbin.library.ByRecyclerView;

import widget.LoadMoreView;

public class CrashSafeRecyclerView extends ByRecyclerView {

    public CrashSafeRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public CrashSafeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CrashSafeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Uses LoadMoreView as the load-more footer and enables the footer area.
     */
    public void init(Context context) {
        setLoadingMoreView(new LoadMoreView(context));
        setFootViewEnabled(true);
        m(R.layout.view_recycler_placeholder);
        // Blocks focus from reaching item views, so children inside rows cannot take focus from
        // the list.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any Exception raised while laying out children is discarded, so that layout pass ends
        // without an error reaching the caller.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception ignored) {
        }
    }


}
