/*
 * The activity and its handler reach an implementation only around setting the content view, so it
 * must keep them itself for the later lifecycle calls.
 */
package plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

/**
 * A hook into every AppBaseAct's lifecycle.
 */
public interface ActivityPlugin {

    void onBeforeContentView(Activity activity, Handler handler);

    void onAfterContentView(Activity activity, Handler handler);

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
