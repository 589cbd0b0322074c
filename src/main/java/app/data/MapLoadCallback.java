/*
 * Continues map loading once the zip download finishes: a non-empty result is taken as the zip
 * path and goes on to background unpacking, while an empty or null one ends the chain by reporting
 * null to the caller.
 */
package app.data;

import android.text.TextUtils;

import callback.ResultCallback;

/**
 * <p>地图下载完成的回调
 */
public class MapLoadCallback implements ResultCallback<String> {

    public final RegionDataManager manager;
    public final int mapId;
    public final ResultCallback<String> callback;

    public MapLoadCallback(RegionDataManager manager, int mapId, ResultCallback<String> callback) {
        this.manager = manager;
        this.mapId = mapId;
        this.callback = callback;
    }

    @Override
    public void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            // The PathStoreCallback reads manager, mapId and callback back from this object after
            // unpacking.
            RegionDataManager.startUnpack(manager, result, mapId, new PathStoreCallback(this));
        } else {
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
