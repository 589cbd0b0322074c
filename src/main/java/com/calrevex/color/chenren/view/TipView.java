/*
 * Shows the tip count for a material and spends or earns tips on tap. initView inflates the layout
 * and installs a click handler that calls consumeTip only after setData has supplied both item and
 * tipInfo. When CrQuestionConfig.isFeatureOff returns true, tips come from the shared record in
 * PaintRecordStore. A tap then spends one tip, or, with none left, plays a rewarded video that
 * adds one, and each change is saved and redrawn through updateView. Otherwise the counter is
 * hidden and a tap only reports the current count to the TipCallback.
 */
package com.calrevex.color.chenren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.level.MaterialTaskStatus;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import config.ConfigManager;
import app.data.PaintRecordStore;
import app.callback.TipCallback;
import reward.RewardCallback;
import app.util.ToastHelper;
import app.colorgame.util.CrQuestionConfig;
import app.colorgame.util.GameUtils;

public class TipView extends ConstraintLayout {

    public TextView textView;
    public ImageView adImage;
    public TipCallback callback;
    public MaterialInfo item;
    public MaterialTaskStatus tipInfo;

    public TipView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * box must be non-null because updateView reads its tipCount right away.
     */
    public void setData(MaterialInfo item, MaterialTaskStatus box) {
        this.item = item;
        this.tipInfo = box;
        updateView(tipInfo);
    }

    public void setCallback(TipCallback callback) {
        this.callback = callback;
    }

    public void updateView(MaterialTaskStatus box) {
        if (CrQuestionConfig.isFeatureOff()) {
            textView.setText("" + box.tipCount);
            // Example: tipCount 3 shows "3", while tipCount 0 or below hides the number and shows
            // the ad image instead.
            if (box.tipCount <= 0) {
                textView.setVisibility(GONE);
                adImage.setVisibility(VISIBLE);
            } else {
                textView.setVisibility(VISIBLE);
                adImage.setVisibility(GONE);
            }
        } else {
            textView.setVisibility(GONE);
            adImage.setVisibility(GONE);
        }
    }

    public final void consumeTip() {
        if (CrQuestionConfig.isFeatureOff()) {
            // This branch reads and updates the record from PaintRecordStore, not the tipInfo
            // passed to setData.
            MaterialTaskStatus box = PaintRecordStore.getInstance().getCreateInfo();
            if (box.tipCount <= 0) {
                // no tips left: a rewarded video grants one
                ConfigManager.getInstance().showRewardVideo(BaseApp.getActivity(), "takeTipDJ", GameUtils.buildEventParams(item), new RewardCallback() {
                    @Override
                    public void onResult(int state) {
                        // State 1 adds one tip and saves it but does not notify the callback.
                        // State 2 shows an error toast, and other states change nothing.
                        if (state == 1) {
                            box.tipCount += 1;
                            PaintRecordStore.getInstance().saveCreateInfo();
                            updateView(box);
                        } else if (state == 2) {
                            ToastHelper.getInstance().showShort(BaseApp.app(), BaseApp.app().getString(R.string.string_video_err));
                        }
                    }
                });
            } else {
                // Example: tipCount 1 becomes 0 and is saved, the callback gets onTip(1, 0), and
                // the view switches to the ad image.
                box.tipCount -= 1;
                PaintRecordStore.getInstance().saveCreateInfo();
                if (callback != null) {
                    callback.onTip(1, box.tipCount);
                }
                updateView(box);
            }
        } else {
            if (callback != null) {
                callback.onTip(1, tipInfo.tipCount);
            }
        }
    }

    public TipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.rf1926729138, this, true);
        textView = findViewById(R.id.dj_tv);
        adImage = findViewById(R.id.dj_ad);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.isDoubleTap()) {
                    return;
                }
                if (item == null) {
                    return;
                }
                if (tipInfo == null) {
                    return;
                }
                consumeTip();
            }
        });
    }

    /**
     * Sets a fixed label and hides the ad image. The next updateView call replaces it.
     */
    public void showAutoText() {
        textView.setText("自动");
        textView.setVisibility(VISIBLE);
        adImage.setVisibility(GONE);
    }
}
