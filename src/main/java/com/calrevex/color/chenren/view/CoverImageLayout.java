/*
 * Shows a level's cover image and chooses which picture to load from the saved painting progress.
 * bindAndLoad reads the progress from PaintRecordStore, with a default of 0 when no record exists.
 * Unstarted levels load the source image and finished ones load the completed image. Partly
 * painted levels load the in-progress file when it exists and otherwise fall back to the source
 * image. The progress is returned so callers such as AdCoverLayout can drive their own progress
 * display.
 */
package com.calrevex.color.chenren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.level.PaintProgress;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import app.colorgame.util.ImageLoader;
import app.colorgame.util.PathUtils;
import app.colorgame.util.GameUtils;
import app.data.PaintRecordStore;

import java.io.File;

public class CoverImageLayout extends ConstraintLayout {
    public ImageView coverTopImage;
    public CoverImageLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CoverImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoverImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cover_image,this,true);
        coverTopImage = findViewById(R.id.cover_top_iv);
    }

    public float bindAndLoad(MaterialInfo levelItem, Integer width, Integer height){
        // Forces the image visible on every bind, regardless of any earlier state.
        coverTopImage.setVisibility(VISIBLE);
        float progress = 0;
        PaintProgress progressInfo = PaintRecordStore.getInstance().findPaintInfo(levelItem.id);
        if (progressInfo != null) {
            // A level with no saved record keeps progress at 0 and is treated as unstarted.
            progress = progressInfo.progress; //绘画进度，0到1之间的浮点数，0表示未涂色，1表示完成涂色
        }
        String colorpath = PathUtils.getColorSourceDir(levelItem.id);
        // Values at or below 0 count as unstarted, and values at or above 1 count as finished, so
        // out-of-range progress still picks a branch.
        if (progress <= 0) {
            GameUtils.loadLevelImage(levelItem,levelItem.sourceImg, coverTopImage);
        } else if (progress >= 1) { //显示已完成涂色图
            ImageLoader.loadImage(coverTopImage, PathUtils.getImagePath(colorpath),width,height);
        } else { //显示正在进行中的彩色图
            String progressPath = PathUtils.getProgressImagePath(colorpath);
            File colorfile = new File(progressPath);
            // The progress snapshot may be absent on disk even when progress is partial, so the
            // source image is loaded instead of leaving the view blank.
            if (colorfile.exists()) {
                ImageLoader.loadImageFile(coverTopImage,colorfile,width,height);
            } else {
                GameUtils.loadLevelImage(levelItem,levelItem.sourceImg, coverTopImage);
            }
        }
        return progress;
    }
}
