package config;

import android.app.Activity;

import java.util.HashMap;

import app.util.AppLog;
import reward.RewardCallback;

/**
 * Stand-in for the ad and online-config SDK: no ad is shown and no music plays. A rewarded video
 * answers not rewarded (2) unless a test sets rewardState.
 */
public class ConfigManager {

    public static ConfigManager instance;
    public static boolean enabled = true;
    /**
     * What every rewarded video answers: 1 rewarded, 2 not rewarded.
     */
    public static int rewardState = 2;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void init() {
    }

    public void release() {
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public void showRewardVideo(Activity activity, String placement, HashMap<String, Object> params, RewardCallback callback) {
        AppLog.info("rewardVideo " + placement + " " + params);
        if (callback != null) {
            callback.onResult(rewardState);
        }
    }

    public void showAd(Activity activity, String adUnitId, String placement) {
        AppLog.info("ad " + adUnitId + " " + placement);
    }

    public void stopMusic() {
    }

    public void reportEvent(Activity activity, String eventId, String value) {
        AppLog.info("event " + eventId + " " + value);
    }
}
