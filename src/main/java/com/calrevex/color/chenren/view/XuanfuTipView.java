/*
 * Runs a floating tip button that pulses and spins alongside a countdown ring, and trades a
 * rewarded video for two tips. setData supplies the material and task status, and setCallback
 * supplies the AnimationCallback. startAnimation then starts the LoadingRingImageView countdown
 * together with an endless animator set. A tap calls takeXuanfu, and a reward adds two tips to
 * tipInfo, saves through PaintRecordStore, stops every animation and reports state 2 to the
 * callback. cancelAnimation is shared by startAnimation, the reward path and detaching from the
 * window.
 */
package com.calrevex.color.chenren.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.level.MaterialTaskStatus;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import config.ConfigManager;
import app.data.PaintRecordStore;
import app.callback.AnimationCallback;
import reward.RewardCallback;
import app.util.ToastHelper;
import app.colorgame.util.GameUtils;

public class XuanfuTipView extends ConstraintLayout {

    public LoadingRingImageView countdownView;
    public View bgView;
    public MaterialInfo item;
    public MaterialTaskStatus tipInfo;
    public AnimationCallback callback;
    public AnimatorSet animatorSet;

    public XuanfuTipView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public void setData(MaterialInfo item, MaterialTaskStatus box) {
        this.item = item;
        this.tipInfo = box;
    }

    /**
     * Set the callback before calling this, because it is handed to the 30,000 ms countdown now.
     * The pulse and spin repeat until a reward, the next start or leaving the screen cancels them.
     */
    public void startAnimation() {
        // Cancelling first keeps repeated calls from stacking a second animator set on the same
        // view.
        cancelAnimation();
        countdownView.startAnimation(30 * 1000, callback);
        // Each 3000 ms cycle turns the background from 0 to 180 degrees, then restarts at 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(bgView, "rotation", 0, 180);
        anim.setRepeatCount(ValueAnimator.INFINITE);

        // Each scale cycle grows the whole view to 1.2 times and back to 1 within the same 3000
        // ms, so the pulse and the half turn stay in step.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f, 1f);
        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f, 1f);
        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim, anim);
        // setDuration on the set overrides the duration of each child animator.
        animatorSet.setDuration(3000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    /**
     * Stops the countdown and the pulse. The set is null until startAnimation has run.
     */
    public void cancelAnimation() {
        // countdownView is assigned in initView during construction, so it can be cancelled even
        // before startAnimation has run.
        countdownView.cancelAnimation();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the infinite animators would keep updating this view after it is detached.
        cancelAnimation();
    }

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    public final void takeXuanfu() {
        ConfigManager.getInstance().showRewardVideo(BaseApp.getActivity(), "takeXuanfuTip", GameUtils.buildEventParams(item), new RewardCallback() {
            @Override
            public void onResult(int state) {
                // tipInfo has no null check here, so setData must have run before a reward
                // arrives.
                if (state == 1) {
                    // rewarded: grant two tips and stop the floating animation
                    tipInfo.tipCount += 2;
                    PaintRecordStore.getInstance().saveCreateInfo();
                    cancelAnimation();
                    if (callback != null) {
                        callback.onStateChanged(2);
                    }
                } else if (state == 2) {
                    ToastHelper.getInstance().showShort(BaseApp.app(), BaseApp.app().getString(R.string.string_video_err));
                }
            }
        });
    }

    public XuanfuTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XuanfuTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflating with attach set to true makes the layout's children part of this view, so the
        // findViewById calls below can locate them.
        LayoutInflater.from(context).inflate(R.layout.rf1481704408, this, true);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.isDoubleTap()) {
                    return;
                }
                takeXuanfu();
            }
        });
        countdownView = findViewById(R.id.dj_xuanfu_icon);
        bgView = findViewById(R.id.dj_xuanfu_bg);
    }
}
