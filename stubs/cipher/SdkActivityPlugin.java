/*
 * Reports each activity's simple class name after its content view; the other hooks do nothing.
 */
package cipher;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import plugin.ActivityPlugin;

/**
 * Stand-in for the analytics SDK's activity hook: reports the screens it sees.
 */
public class SdkActivityPlugin implements ActivityPlugin {

    public Activity activity;

    @Override
    public void onBeforeContentView(Activity activity, Handler handler) {
        this.activity = activity;
    }

    @Override
    public void onAfterContentView(Activity activity, Handler handler) {
        CipherHelper.reportPage(activity.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        activity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
