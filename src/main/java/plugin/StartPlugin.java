/*
 * A start-screen step is given a host to report its exit to and the activity and handler it works
 * in, then follows that activity's lifecycle; getPriority decides whether it runs alone.
 */
package plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import host.PluginHost;

/**
 * A step of the start screen. One with a priority above 0 runs alone and hands back through its
 * host's onPluginExit; the others run together.
 */
public interface StartPlugin {

    float getPriority();

    void setHost(PluginHost host);

    void attach(Activity activity, Handler handler);

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
