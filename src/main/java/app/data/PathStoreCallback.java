/*
 * Ends map loading: a non-empty unpack result is cached in the manager's localPathByMap under the
 * map id, and then the result, null included, is passed to the caller's callback.
 */
package app.data;

import android.text.TextUtils;

import callback.ResultCallback;

public class PathStoreCallback implements ResultCallback<String> {

    public final MapLoadCallback mapLoadCallback;

    public PathStoreCallback(MapLoadCallback mapLoadCallback) {
        this.mapLoadCallback = mapLoadCallback;
    }

    @Override
    public void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            // This entry lets the next loadMapPath for the map answer from the cache.
            mapLoadCallback.manager.localPathByMap.put(mapLoadCallback.mapId, result);
        }
        if (mapLoadCallback.callback != null) {
            mapLoadCallback.callback.onResult(result);
        }
    }
}
