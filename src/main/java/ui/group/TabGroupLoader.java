/*
 * Loads the tab groups once and keeps them for later calls, putting a leading "all" entry before
 * the groups fetched from MaterialManager. The list and the selected position are public state
 * that the tab view reads and writes.
 */
package ui.group;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.remote.bean.ColorBookMainGroup;
import com.calrevex.color.chenren.page.lib.GroupInfo;

import app.callback.DataCallback;

import java.util.ArrayList;

import app.base.BaseLoader;
import callback.ResultListener;
import app.material.MaterialManager;

public class TabGroupLoader extends BaseLoader {


    public ArrayList<GroupInfo> groupList;
    /**
     * Position of the selected tab, written by the tab view on selection and read when tabs are
     * configured; starts at the first, "all" entry.
     */
    public int selectedIndex = 0;


    /**
     * 加载分组数据
     */
    public void loadGroups(ResultListener<ArrayList<GroupInfo>> listener) {

        // A loaded, non-empty list is handed back at once; a null or empty one causes a fresh
        // fetch.
        if (groupList != null && !groupList.isEmpty()) {
            listener.onResult(groupList);
        } else {

            MaterialManager.getInstance().loadGroupList(new DataCallback<ArrayList<ColorBookMainGroup>>() {
                @Override
                public void onResult(ArrayList<ColorBookMainGroup> results) {

                    // When the fetch gives nothing, the list stays null or empty and the listener
                    // receives that as it is.
                    if (results != null && !results.isEmpty()) {

                        groupList = new ArrayList<>();

                        GroupInfo groupInfo = new GroupInfo();
                        // The id -1 marks the combined entry ahead of the real group ids, so
                        // fetched group i ends up at tab position i + 1.
                        groupInfo.groupId = -1;
                        groupInfo.groupName = BaseApp.app().getResources().getString(R.string.string_tab_all);
                        groupList.add(groupInfo);

                        for (int i = 0; i < results.size(); i++) {
                            ColorBookMainGroup dataBean = results.get(i);
                            GroupInfo info = new GroupInfo();
                            info.groupId = dataBean.id;
                            info.groupName = MaterialManager.getInstance().getErrorText(dataBean.id, dataBean.groupName);
                            groupList.add(info);
                        }
                    }


                    if (listener != null) {
                        listener.onResult(groupList);
                    }
                }
            });
        }
    }


}
