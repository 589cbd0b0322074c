/*
 * Reports remote feature switches and a launch-count gate. isCrQuestionOpen reads the
 * "isOpenCRQuestion" config value once, caches it in crQuestionFlag, and treats only 1 as open.
 */
package app.colorgame.util;

import com.model.base.BaseApp;

import app.device.DeviceInfo;

import cipher.CipherHelper;

public class CrQuestionConfig {
    public static Integer crQuestionFlag;

    public static boolean isFeatureOff() {
        return false;
    }

    public static boolean isCrQuestionOpen() {
        // Blocking is checked on every call before the cache, so a cached 1 still yields false
        // while blocked.
        if (CipherHelper.isBlocked()) {
            return false;
        }
        if (crQuestionFlag == null) {
            String value = CipherHelper.getConfigValue(BaseApp.app(), "isOpenCRQuestion", "0");
            try {
                crQuestionFlag = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
                // An unparsable value is cached as 0, which reads as closed.
                crQuestionFlag = 0;
            }
        }
        return crQuestionFlag.intValue() == 1;
    }

    public static boolean isEnoughPlays() {
        return DeviceInfo.launchCount > 2;
    }
}
