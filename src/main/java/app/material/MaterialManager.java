/*
 * Wraps RequestManager loads for the fixed app group 507 and passes results to callers through
 * GameUtils.runOnUiThread. It also maps server error codes and material ids to localized strings.
 * One shared instance holds the tab-name table that getTabName reads.
 */
package app.material;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;
import com.calrevex.color.chenren.remote.bean.ColorBookMainGroup;

import app.colorgame.util.GameUtils;
import app.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class MaterialManager {

    /**
     * Ten string ids, indexed 0 to 9 by getTabName.
     */
    public int[] tabNameIds = new int[]{
            R.string.ip_1001,
            R.string.ip_1002,
            R.string.ip_1003,
            R.string.ip_1004,
            R.string.ip_1005,
            R.string.ip_1006,
            R.string.ip_1007,
            R.string.ip_1008,
            R.string.ip_1009,
            R.string.ip_1010,
    };

    public static MaterialManager instance;

    public static MaterialManager getInstance() {
        if (instance == null) {
            synchronized (MaterialManager.class) {
                if (instance == null) {
                    instance = new MaterialManager();
                }
            }
        }
        return instance;
    }

    /**
     * The codes 510, 509 and 536 map to their own messages and -1 maps to the "all" tab string;
     * any other code returns defaultText unchanged. errorCode must not be null, because each
     * comparison unboxes it.
     */
    public String getErrorText(Integer errorCode, String defaultText) {
        if (errorCode == 510) {
            return BaseApp.app().getString(R.string.string_1027);
        }
        if (errorCode == 509) {
            return BaseApp.app().getString(R.string.string_1028);
        }
        if (errorCode == 536) {
            return BaseApp.app().getString(R.string.string_1051);
        }
        if (errorCode == -1) {
            return BaseApp.app().getString(R.string.string_tab_all);
        }
        return defaultText;
    }

    public String getTabName(MaterialInfo data) {
        // Null data, or data whose unlockType is 0 or less, gets an empty name.
        if (data != null && data.unlockType > 0) {
            // The last digit of the id picks the text; indexes past the end use the last one
            int nameIdIndex = data.id % 10;
            // For example, id 1234 gives index 4 and so R.string.ip_1005. With ten entries a last
            // digit never exceeds 9, so this clamp only takes effect if the table is shortened.
            if (nameIdIndex > tabNameIds.length - 1) {
                nameIdIndex = tabNameIds.length - 1;
            }
            int id = tabNameIds[nameIdIndex];
            return BaseApp.app().getString(id);
        } else {
            return "";
        }
    }


    /**
     * Loads page `page` of group `groupId` in app group 507, eight items per page, with the flag
     * set to false. Whatever list arrives is passed on unchanged.
     */
    public void loadMaterialList(final int groupId, final int page, final DataCallback<List<MaterialInfo>> callback) {
        RequestManager.getInstance().loadGroupMaterials(507, groupId, 8, page, false, new DataCallback<List<MaterialInfo>>() {
            @Override
            public void onResult(final List<MaterialInfo> selectImages) {
                // The result is delivered through GameUtils.runOnUiThread, so the caller's
                // callback runs there and not on the thread RequestManager used.
                GameUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(selectImages);
                        }
                    }
                });

            }
        });
    }

    /**
     * Loads the group list of app group 507. Both branches below post the same way, so a null
     * result reaches the caller as null.
     */
    public void loadGroupList(final DataCallback<ArrayList<ColorBookMainGroup>> callback) {
        RequestManager.getInstance().loadGroups(507, new DataCallback<ArrayList<ColorBookMainGroup>>() {
            @Override
            public void onResult(ArrayList<ColorBookMainGroup> groups) {
                if (groups != null) {
                    GameUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(groups);
                            }
                        }
                    });
                } else {
                    GameUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }
                    });
                }
            }
        });
    }

}
