/*
 * Builds a level thumbnail cell by inflating a layout with a cover image, an ad badge and a ring
 * progress view. bind first loads the cover through CoverImageLayout, which returns the saved
 * painting progress. It then sets the badge from PaintRecordStore's unlock check and shows the
 * ring only for partly painted levels.
 */
package com.calrevex.color.chenren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import app.data.PaintRecordStore;

public class AdCoverLayout extends ConstraintLayout {
    public CoverImageLayout coverBase;
    public View adImage;
    public RingProgressTextView progressView;

    public AdCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated children become direct children of this layout,
        // and the findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.view_ad_cover,this,true);
        coverBase = findViewById(R.id.cover_base);
        adImage = findViewById(R.id.ad_iv);
        progressView = findViewById(R.id.progress_v);
    }

    /**
     * Must be called after inflation, since it uses all three child views; width and height are
     * passed to the cover loader only.
     */
    public void bind(MaterialInfo levelItem, Integer width, Integer height) {
        float progress = coverBase.bindAndLoad(levelItem, width, height);
        // Tags the cover with the level id so later code can tell which level a recycled cell is
        // showing.
        coverBase.setTag(levelItem.id);
        //修改广告显隐状态
        if (PaintRecordStore.getInstance().canUseItem(levelItem.id, levelItem.unlockType)) {
            adImage.setVisibility(GONE);
        } else {
            adImage.setVisibility(VISIBLE);
        }
        // Only strictly partial progress shows the ring; for example 0.35 shows "35%", while 0
        // (never started) and 1 (finished) hide it.
        if (progress > 0 && progress < 1) { //进度不为0且未完成
            progressView.setVisibility(VISIBLE);
            progressView.setProgress(progress);
        } else {
            progressView.setVisibility(GONE);
        }
    }

    public AdCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
