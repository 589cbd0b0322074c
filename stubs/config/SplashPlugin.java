/*
 * Shows nothing: attach posts onPluginExit(0) to the handler, and skips it when setHost never ran.
 */
package config;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import host.PluginHost;
import plugin.StartPlugin;

/**
 * Stand-in for the ad SDK's splash step: it shows nothing and hands back at once.
 */
public class SplashPlugin implements StartPlugin {

    public PluginHost host;

    @Override
    public float getPriority() {
        return 1;
    }

    @Override
    public void setHost(PluginHost host) {
        this.host = host;
    }

    @Override
    public void attach(Activity activity, Handler handler) {
        final PluginHost current = host;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.onPluginExit(0);
                }
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
