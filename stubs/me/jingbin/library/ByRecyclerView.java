/*
 * Adds at most one extra row after the items. While the inner adapter is empty, that row is the
 * state view, if a layout was set through m. Otherwise it is the footer, when the footer is
 * enabled and a view is set. Load more fires only on a downward scroll that reaches the end, with
 * a non-empty list in state COMPLETE. The caller must call loadMoreComplete, loadMoreEnd or
 * loadMoreFail to leave LOADING.
 */
package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the ByRecyclerView library (not served by the registries here): a RecyclerView
 * that wraps its adapter with a load-more footer and a state view shown while the list is empty,
 * and asks for the next page when the list is scrolled to its end.
 */
public class ByRecyclerView extends RecyclerView {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_END = 2;
    public static final int STATE_FAILED = 3;

    /**
     * The footer's view; it shows the load-more state.
     */
    public interface LoadingMoreView {
        void setState(int state);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public View loadingMoreView;
    public boolean footViewEnabled;
    public int stateViewLayout;
    public int loadMoreState = STATE_COMPLETE;
    public OnLoadMoreListener loadMoreListener;
    public WrapAdapter wrapAdapter;

    public ByRecyclerView(Context context) {
        this(context, null);
    }

    public ByRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ByRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    requestLoadMore();
                }
            }
        });
    }

    public void setLoadingMoreView(View view) {
        loadingMoreView = view;
    }

    public void setFootViewEnabled(boolean enabled) {
        footViewEnabled = enabled;
    }

    /**
     * Sets the layout of the view shown while the list has no items.
     */
    public void m(int layoutRes) {
        stateViewLayout = layoutRes;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Asks the listener for the next page unless one is loading or the list has ended.
     */
    public void requestLoadMore() {
        if (loadMoreListener != null && loadMoreState == STATE_COMPLETE && wrapAdapter != null
                && wrapAdapter.inner.getItemCount() > 0) {
            setLoadMoreState(STATE_LOADING);
            loadMoreListener.onLoadMore();
        }
    }

    public void loadMoreComplete() {
        setLoadMoreState(STATE_COMPLETE);
    }

    public void loadMoreEnd() {
        setLoadMoreState(STATE_END);
    }

    public void loadMoreFail() {
        setLoadMoreState(STATE_FAILED);
    }

    public void setLoadMoreState(int state) {
        loadMoreState = state;
        if (loadingMoreView instanceof LoadingMoreView) {
            ((LoadingMoreView) loadingMoreView).setState(state);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter != null && wrapAdapter.isExtra(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * The inner adapter's items, then the state view (while there are none) or the footer.
     */
    public class WrapAdapter extends Adapter<ViewHolder> {
        public static final int TYPE_STATE = -1001;
        public static final int TYPE_FOOTER = -1002;
        public final Adapter inner;

        public WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Only range changes keep their positions, because the extra row sits after
                    // all items; inserts and removals redraw everything, since they can switch the
                    // extra row between state view and footer.
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        public boolean isExtra(int position) {
            return position >= inner.getItemCount();
        }

        public boolean hasExtra() {
            return inner.getItemCount() == 0 ? stateViewLayout != 0 : footViewEnabled && loadingMoreView != null;
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (hasExtra() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isExtra(position)) {
                return inner.getItemCount() == 0 ? TYPE_STATE : TYPE_FOOTER;
            }
            return inner.getItemViewType(position);
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_STATE) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(stateViewLayout, parent, false)) {
                };
            }
            if (viewType == TYPE_FOOTER) {
                // The one footer view is reused for every footer holder, so it is first detached
                // from any old parent.
                if (loadingMoreView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) loadingMoreView.getParent()).removeView(loadingMoreView);
                }
                return new ViewHolder(loadingMoreView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!isExtra(position)) {
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
