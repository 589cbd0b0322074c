package cipher;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import plugin.ApplicationPlugin;

/**
 * Stand-in for the SDKs' application step: sets up the key-value store and the analytics SDK.
 */
public class SdkApplicationPlugin implements ApplicationPlugin {

    @Override
    public float getPriority() {
        return 10;
    }

    @Override
    public void init(Application app) {
        MMKV.initialize(app);
        CipherHelper.initialize();
    }
}
