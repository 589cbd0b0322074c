/*
 * Reports the fixed name PageStart on attach, and ignores the host and every other hook.
 */
package cipher;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import host.PluginHost;
import plugin.StartPlugin;

/**
 * Stand-in for the analytics SDK's start step, in the normal phase: reports the start screen.
 */
public class StartReportPlugin implements StartPlugin {

    @Override
    public float getPriority() {
        return 0;
    }

    @Override
    public void setHost(PluginHost host) {
    }

    @Override
    public void attach(Activity activity, Handler handler) {
        CipherHelper.reportPage("PageStart");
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
