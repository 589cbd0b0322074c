/*
 * Looks up a named parameter from an online configuration for a context.
 */
package app.config;

import android.content.Context;

/**
 * An online-config SDK's parameters, found through the service registry when one is installed.
 */
public interface OnlineConfigService {

    String getParam(Context context, String key);
}
