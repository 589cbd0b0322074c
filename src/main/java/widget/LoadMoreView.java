/*
 * The footer view for ByRecyclerView, showing one centred sign for the load-more state the list
 * reports.
 */
package widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import me.jingbin.library.ByRecyclerView;

/**
 * The group grid's footer: tells whether the next page is loading, failed or there is none.
 */
public class LoadMoreView extends AppCompatTextView implements ByRecyclerView.LoadingMoreView {

    public LoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        // Uses RecyclerView layout params at full width and wrapped height, so the centred text
        // spans the whole footer row.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setState(int state) {
        if (state == ByRecyclerView.STATE_LOADING) {
            setText("…");
        } else if (state == ByRecyclerView.STATE_END) {
            setText("—");
        } else if (state == ByRecyclerView.STATE_FAILED) {
            setText("!");
        } else {
            // Every other state clears the text, leaving a blank footer.
            setText("");
        }
    }
}
