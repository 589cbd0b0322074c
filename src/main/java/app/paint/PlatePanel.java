/*
 * Runs the horizontal palette strip at the bottom of the screen. bindViews must run first: it
 * creates the list that the adapter also holds, so updatePlateItems and refreshAfterPaint change
 * that list in place rather than replacing it. A tap reports the plate's group number and color to
 * the listener when clicks are enabled, and always centers the tapped item. After a paint,
 * refreshAfterPaint either drops finished plates and moves the selection, or just redraws the
 * selected row.
 */
package app.paint;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.gape.irolocn.talpe.CenterLayoutManager;
import com.calrevex.color.chenren.gape.irolocn.talpe.Etpadaetalpnirolocr;
import com.calrevex.color.chenren.gape.irolocn.talpe.Titneatadetalprcy;

import java.util.ArrayList;
import java.util.Iterator;

public class PlatePanel {
    public View bottomBar;
    public RecyclerView recyclerView;
    public DefaultItemAnimator itemAnimator;
    public ArrayList<Titneatadetalprcy> plateItems;
    /**
     * Set while a delayed redraw is queued, so refreshAfterPaint queues at most one at a time.
     */
    public boolean refreshPending;
    public Etpadaetalpnirolocr plateAdapter;
    public OnPlateItemClickListener itemClickListener;
    public boolean clickEnabled = true;

    public ArrayList<Titneatadetalprcy> getPlateItems() {
        return plateItems;
    }

    public void hide() {
        bottomBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    public void bindViews(View root) {
        bottomBar = root.findViewById(R.id.colorin_bottom_bar);
        recyclerView = root.findViewById(R.id.colorin_bottom_rv);

        plateItems = new ArrayList<Titneatadetalprcy>();
        plateAdapter = new Etpadaetalpnirolocr(BaseApp.getActivity(), plateItems);
        itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setLayoutManager(new CenterLayoutManager(BaseApp.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(plateAdapter);
        plateAdapter.setOnPlateItemClickListener(new Etpadaetalpnirolocr.OnPlateItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is checked against the list size so that an index past the end
                // never reaches get; clickEnabled blocks only the listener, not the scroll below.
                if (null != itemClickListener && clickEnabled && position < plateItems.size()) {
                    Titneatadetalprcy item = plateItems.get(position);
                    itemClickListener.onItemClick(item.getGroup(), item.getOriginColor());
                }

                scrollToCenter(view);
            }
        });
    }

    public final void scrollToCenter(View view) {
        int itemWidth = view.getWidth();
        int rvWidth = recyclerView.getWidth();

        // Scrolls by the gap between the item's left edge and the left edge it would have when
        // centered. For example, a 1000 px list with a 100 px item at left 700 gives a center of
        // 450 and a scroll of 250.
        int center = rvWidth / 2 - itemWidth / 2;

        int viewLeft = view.getLeft();
        int scrollX = viewLeft - center;

        recyclerView.smoothScrollBy(scrollX, 0);
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setOnPlateItemClickListener(OnPlateItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void updatePlateItems(ArrayList<Titneatadetalprcy> plateItems) {
        this.plateItems.clear();
        this.plateItems.addAll(plateItems);
        plateAdapter.notifyDataSetChanged();
    }

    public interface OnPlateItemClickListener {

        void onItemClick(int number, int originColor);
    }

    /**
     * current is a 1-based plate group number compared with getGroup; when touchFinished is false,
     * only the selected row is redrawn.
     */
    public void refreshAfterPaint(boolean touchFinished, final int current) {
        ArrayList<Integer> finishedIndexes = new ArrayList<>();
        if (touchFinished) {
            for (int i = 0; i < plateItems.size(); i++) {
                if (plateItems.get(i).getUnPaintSize() == 0) {
                    finishedIndexes.add(i);
                }
            }
            // Exactly one finished plate is removed with item animations; the selection moves to
            // the plate whose group equals current, or to position 0 if none matches.
            if (finishedIndexes.size() == 1) {
                int finishIndex = finishedIndexes.get(0);
                plateItems.remove(finishIndex);
                int updatePosition = 0;
                for (int i = 0; i < plateItems.size(); i++) {
                    if (plateItems.get(i).getGroup() == current) {
                        updatePosition = i;
                        break;
                    }
                }
                // The list scrolls only if the removed plate was the selected one and a click
                // listener is set.
                if (finishedIndexes.contains(plateAdapter.getSelectedPosition()) && plateItems.size() > 0) {
                    Log.d("worksPlateNotify", "worksPlateNotify index: " + finishIndex);
                    if (updatePosition < plateItems.size()) {
                        plateItems.get(updatePosition).setSelected(true);
                        plateAdapter.setSelectedPosition(updatePosition);
                        if (itemClickListener != null) {
                            recyclerView.smoothScrollToPosition(updatePosition);
                        }
                    }
                } else {
                    Log.d("worksPlateNotify", "worksPlateNotify index else : " + finishIndex);
                    if (updatePosition < plateItems.size()) {
                        plateItems.get(updatePosition).setSelected(true);
                        plateAdapter.setSelectedPosition(updatePosition);
                    }
                }
                plateAdapter.notifyItemRemoved(finishIndex);
                // Positions after the removed one shift down by one, so they are redrawn as well.
                plateAdapter.notifyItemRangeChanged(finishIndex, plateAdapter.getItemCount());

            } else {
                // This branch handles zero or several finished plates. Every plate with nothing
                // left is removed, the first remaining plate is selected and, if a listener is
                // set, reported as if tapped. With zero finished plates, this still reselects the
                // first plate.
                Iterator<Titneatadetalprcy> itr = plateItems.iterator();
                while (itr.hasNext()) {
                    Titneatadetalprcy item = itr.next();
                    if (item.getUnPaintSize() == 0) {
                        itr.remove();
                    }
                }

                if (!plateItems.isEmpty()) {
                    plateItems.get(0).setSelected(true);
                    plateAdapter.setSelectedPosition(0);
                    if (itemClickListener != null) {
                        Titneatadetalprcy item = plateItems.get(0);
                        itemClickListener.onItemClick(item.getGroup(), item.getOriginColor());
                        recyclerView.smoothScrollToPosition(0);
                    }
                    plateAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // While the item animator runs, the redraw is postponed by 500 ms. Calls arriving
            // while one is queued are dropped, since the queued redraw uses whichever row is
            // selected when it runs.
            if (itemAnimator.isRunning()) {
                if (!refreshPending) {
                    refreshPending = true;
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            plateAdapter.notifyItemChanged(plateAdapter.getSelectedPosition());
                            refreshPending = false;
                        }
                    }, 500);
                }
            } else {
                plateAdapter.notifyItemChanged(plateAdapter.getSelectedPosition());
            }
        }
    }
}
