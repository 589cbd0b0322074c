/*
 * Wraps MaterialApiClient calls, parsing the returned JSON with GsonHelper into lists of groups or
 * pictures and handing them to the caller's callback. Missing JSON, a parse error and a response
 * without data all reach the callback as null rather than as an exception, so callers need only
 * one null check.
 */
package app.material;

import com.calrevex.color.chenren.remote.bean.ColorBookMainGroup;
import com.calrevex.color.chenren.remote.bean.ColorBookMainGroupResponse;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;
import com.calrevex.color.chenren.remote.bean.MaterialInfoResponse;

import java.util.ArrayList;
import java.util.List;

import app.callback.DataCallback;
import app.util.GsonHelper;

/**
 * Turns the content server's JSON into groups and pictures; any failure answers null.
 */
public class RequestManager {

    public static RequestManager instance;

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * The callback receives colorBookMainGroupDTOList of the parsed response, or null when the
     * JSON, the response or its data is absent.
     */
    public void loadGroups(int appGroupId, final DataCallback<ArrayList<ColorBookMainGroup>> callback) {
        MaterialApiClient.getInstance().getMainGroup(appGroupId, new DataCallback<String>() {
            @Override
            public void onResult(String json) {
                ColorBookMainGroupResponse response = parse(json, ColorBookMainGroupResponse.class);
                callback.onResult(response == null || response.data == null ? null : response.data.colorBookMainGroupDTOList);
            }
        });
    }

    /**
     * isRecommend chooses the recommend list, which does not take groupId; otherwise the group's
     * own materials are requested. Both routes share the same parsing callback, and the client
     * calls take page before pageSize, unlike this method's parameters.
     */
    public void loadGroupMaterials(int appGroupId, int groupId, int pageSize, int page, boolean isRecommend,
                                   final DataCallback<List<MaterialInfo>> callback) {
        DataCallback<String> onJson = new DataCallback<String>() {
            @Override
            public void onResult(String json) {
                MaterialInfoResponse response = parse(json, MaterialInfoResponse.class);
                callback.onResult(response == null || response.data == null ? null : response.data.materialInfoDTOList);
            }
        };
        if (isRecommend) {
            MaterialApiClient.getInstance().getRecommendList(appGroupId, page, pageSize, onJson);
        } else {
            MaterialApiClient.getInstance().getMainGroupMaterial(appGroupId, groupId, page, pageSize, onJson);
        }
    }

    /**
     * Answers null for null JSON and for any RuntimeException from GsonHelper, such as malformed
     * JSON.
     */
    public <T> T parse(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return GsonHelper.fromJson(json, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
