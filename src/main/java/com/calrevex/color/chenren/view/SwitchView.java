/*
 * A two-state toggle built from an inflated layout, with the current state kept as a Boolean in
 * the view's tag. A click flips the tag, restyles the backgrounds and text through setOnOFF, and
 * then reports the new state to the optional callback. setOnOFF can also be called directly to set
 * the state without notifying the callback.
 */
package com.calrevex.color.chenren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrevex.color.chenren.R;

import app.colorgame.util.GameUtils;

import callback.Callback;

public class SwitchView extends ConstraintLayout {
    public View switchBg;
    public View switchOnBg;
    public View switchOffBg;
    public TextView offText;
    public TextView onText;
    public Callback<Boolean> selectCallback;
    public SwitchView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_switch,this,true);
        switchBg = findViewById(R.id.switch_bg);
        switchOnBg = findViewById(R.id.switch_on_bg);
        switchOffBg = findViewById(R.id.switch_off_bg);
        offText = findViewById(R.id.switch_off_tv);
        onText = findViewById(R.id.switch_on_tv);
        // The tag starts as true and is the only record of the state; the styling is applied only
        // when setOnOFF is called.
        setTag(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that GameUtils reports as a double tap are dropped, so a quick second tap
                // does not toggle back.
                if (GameUtils.isDoubleTap()) {
                    return;
                }
                // If other code replaces the tag with a non-Boolean value, clicks do nothing.
                if (getTag() instanceof Boolean) {
                    Boolean isOpen = (Boolean) getTag();
                    setOnOFF(!isOpen);
                    if (selectCallback != null) {
                        // Called after the visuals have changed, with the new state.
                        selectCallback.onResult(!isOpen);
                    }
                }
            }
        });
    }
    /**
     * Stores the state first so a later click reads it. Only offText changes colour between the
     * two states.
     */
    public void setOnOFF(boolean isOpen) {
        setTag(isOpen);
        if (isOpen) {
            switchBg.setBackgroundResource(R.drawable.bg_switch_on);
            switchOnBg.setVisibility(VISIBLE);
            switchOffBg.setVisibility(GONE);
            offText.setTextColor(getResources().getColor(R.color.black));
        } else {
            switchBg.setBackgroundResource(R.drawable.bg_switch_off);
            switchOnBg.setVisibility(GONE);
            switchOffBg.setVisibility(VISIBLE);
            offText.setTextColor(getResources().getColor(R.color.white));
        }

    }
    public void setSelectCallback(Callback<Boolean> callback) {
        this.selectCallback = callback;
    }
}
