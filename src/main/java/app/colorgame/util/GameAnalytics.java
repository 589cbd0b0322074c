/*
 * Sends gameplay analytics events through CipherHelper.report. Most methods start from
 * GameUtils.buildEventParams, which fills game_name, mode_name "color" and mode_level from the
 * level id. They then add an event-specific "_duration" and any extra fields. logGaming alone
 * builds its map from the current activity's game name.
 */
package app.colorgame.util;

import com.base.app.combasic.ComMainAct;
import com.model.base.BaseApp;
import com.calrevex.color.chenren.Tivitcaemohy;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import java.util.HashMap;

import cipher.CipherHelper;

public class GameAnalytics {
    public static void logGameComplete(MaterialInfo gameLevel, int level) {
        HashMap<String, Object> params = GameUtils.buildEventParams(gameLevel);
        // The int argument is stored as "_duration" unchanged, with no seconds conversion as in
        // the load events.
        params.put("_duration", level);
        CipherHelper.report("game_complete", params);
    }

    public static void logGameContinue(MaterialInfo gameLevel) {
        HashMap<String, Object> params = GameUtils.buildEventParams(gameLevel);
        params.put("_duration", 0);
        CipherHelper.report("game_continue", params);
    }

    public static void logGameLoadFail(MaterialInfo gameLevel, int time) {
        HashMap<String, Object> params = GameUtils.buildEventParams(gameLevel);
        // Integer division turns milliseconds into whole seconds, so 2,750 becomes 2; the reason
        // recorded is always "unzip fail".
        params.put("_duration", time / 1000);
        params.put("_case", "unzip fail");
        CipherHelper.report("game_loadfail", params);
    }

    public static void logGameLoadOver(MaterialInfo level, int time) {
        HashMap<String, Object> params = GameUtils.buildEventParams(level);
        // Same seconds conversion as the failure event: 999 ms reports 0.
        params.put("_duration", time / 1000);
        CipherHelper.report("game_loadover", params);
    }

    public static void logGameLoadStart(MaterialInfo level) {
        HashMap<String, Object> params = GameUtils.buildEventParams(level);
        CipherHelper.report("game_loadstart", params);
    }

    public static void logGameProgress(MaterialInfo gameLevel, int progress) {
        HashMap<String, Object> params = GameUtils.buildEventParams(gameLevel);
        params.put("_duration", 0);
        params.put("mode_level_progress", progress);
        CipherHelper.report("game_progress", params);
    }

    public static void logGameStart(MaterialInfo gameLevel) {
        HashMap<String, Object> params = GameUtils.buildEventParams(gameLevel);
        CipherHelper.report("game_start", params);
    }

    public static void logGaming(MaterialInfo gameLevel, int time) {
        // The current activity must be a Tivitcaemohy or this cast throws ClassCastException; a
        // null activity fails on getGameName instead.
        ComMainAct activity = (Tivitcaemohy) BaseApp.getActivity();
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", activity.getGameName());
        params.put("_duration", time);
        CipherHelper.report("gaming", params);
    }

    public static void logLevelGaming(MaterialInfo gameLevel, int time) {
        HashMap<String, Object> params = GameUtils.buildEventParams(gameLevel);
        // time is passed through as given, unlike the load events, which divide by 1000.
        params.put("_duration", time);
        CipherHelper.report("level_gaming", params);
    }

}
