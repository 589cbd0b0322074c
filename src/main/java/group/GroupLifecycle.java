/*
 * Shows one group's pictures in a two-column grid and fetches them from MaterialManager one page
 * at a time. initViews builds the grid and an adapter over the shared items list. initListeners
 * sends taps to GameUtils and the grid's load-more signal to loadPage. loadData fetches the first
 * page only while the list is still empty. Each result is appended to items, advances nextPage and
 * tells the grid's footer whether more can follow, so initViews must have run before any page
 * arrives.
 */
package group;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.gape.ilbpage.GroupItemAdapter;
import com.calrevex.color.chenren.page.lib.GroupInfo;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;
import com.calrevex.color.chenren.view.CrashSafeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseViewComponent;
import app.callback.DataCallback;
import app.colorgame.util.GameUtils;
import app.material.MaterialManager;

/**
 * A group page: its pictures in a grid, loaded page by page as the user scrolls to the end; a
 * tap opens the picture.
 */
public class GroupLifecycle extends BaseViewComponent<View> {

    /**
     * A page shorter than this is taken as the last one: a page of 5 ends loading, while a page of
     * 8 lets the grid ask for another.
     */
    public static final int PAGE_SIZE = 8;
    public final GroupInfo group;
    public final ArrayList<MaterialInfo> items = new ArrayList<>();
    public CrashSafeRecyclerView recyclerView;
    public GroupItemAdapter adapter;
    /**
     * The next page to ask for. It starts at 1 and is raised only after a page arrives, so a
     * failed load asks for the same page again.
     */
    public int nextPage = 1;

    public GroupLifecycle(Handler handler, String pageId, GroupInfo group) {
        super(handler, pageId);
        this.group = group;
    }

    @Override
    public void initViews() {
        recyclerView = (CrashSafeRecyclerView) findView(R.id.group_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), 2));
        adapter = new GroupItemAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        adapter.setOnItemClickListener(new GroupItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position can index items directly because the adapter was built over this same
                // list.
                GameUtils.onLevelClick(items.get(position), "unlockLevel");
            }
        });
        recyclerView.setOnLoadMoreListener(this::loadPage);
    }

    @Override
    public void loadData() {
        // Skips the fetch when pages have already arrived, so a second loadData does not append
        // the first page twice.
        if (items.isEmpty()) {
            loadPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress rings and unlocks may have changed on another screen.
        adapter.notifyDataSetChanged();
    }

    public void loadPage() {
        MaterialManager.getInstance().loadMaterialList(group.groupId, nextPage, new DataCallback<List<MaterialInfo>>() {
            @Override
            public void onResult(List<MaterialInfo> page) {
                // The answer may come after the component is gone, and then its views are left
                // alone.
                if (!isAlive()) {
                    return;
                }
                // A null page means the fetch failed: the footer shows the failure and nextPage
                // stays where it was.
                if (page == null) {
                    recyclerView.loadMoreFail();
                    return;
                }
                nextPage++;
                items.addAll(page);
                adapter.notifyDataSetChanged();
                if (page.size() < PAGE_SIZE) {
                    recyclerView.loadMoreEnd();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }
}
