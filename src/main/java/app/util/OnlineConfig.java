/*
 * Looks up a remote config value through the OnlineConfigService held by ServiceRegistry and logs
 * each lookup. When no service is registered, it logs a warning and returns defValue.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.config.OnlineConfigService;
import plugin.ServiceRegistry;

public class OnlineConfig {
    public static String getOnlineConfigParam(Context context, String key, String defValue) {
        OnlineConfigService onlineConfigService = ServiceRegistry.getInstance().get(OnlineConfigService.class);
        if (onlineConfigService != null) {
            String value = onlineConfigService.getParam(context, key);
            AppLog.info("getOnlineConfigParams key:" + key + " result:" + value);
            // A null or empty value also falls back to defValue, so an empty remote value looks
            // the same as a missing one.
            return TextUtils.isEmpty(value) ? defValue : value;
        }

        AppLog.warn("getOnlineConfigParams service is null");
        return defValue;
    }


}
