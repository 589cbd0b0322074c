/*
 * RecyclerView adapter that shows each plate as a round progress ring tinted with its color, with
 * its group number and a selection state. onBindViewHolder reads one item. It picks contrasting
 * styling for near-white colors, computes the painted percentage from totalSize and unPaintSize,
 * and wires a click that first notifies the listener and then calls updateSelection.
 * updateSelection rewrites the selected flag of every item and refreshes the whole list. Because
 * getItemViewType reads that flag, a selected row is inflated from a different layout. Binding
 * reads the item flags, not selectedPosition.
 */
package com.calrevex.color.chenren.gape.irolocn.talpe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevex.color.chenren.R;

import java.util.List;

public class Etpadaetalpnirolocr extends RecyclerView.Adapter<Etpadaetalpnirolocr.PlateViewHolder> {

    public Context context;
    public List<Titneatadetalprcy> plates;
    /**
     * Defaults to 0. setSelectedPosition only stores the value; it neither changes item flags nor
     * redraws.
     */
    public int selectedPosition = 0;

    public OnPlateItemClickListener listener;


    public interface OnPlateItemClickListener {
        void onItemClick(View view, int position);
    }

    public Etpadaetalpnirolocr(Context context, List<Titneatadetalprcy> plates) {
        this.context = context;
        this.plates = plates;
    }

    public void setOnPlateItemClickListener(OnPlateItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Marks only the item at position as selected and clears the rest, so a position outside the
     * list clears every flag. A full notifyDataSetChanged is needed because the view type depends
     * on the flag, so rows may have to be re-created and not just rebound.
     */
    public final void updateSelection(int position) {
        for (int i = 0; i < plates.size(); i++) {
            plates.get(i).setSelected(i == position);
            // On an empty list the loop body never runs, so selectedPosition keeps its old value.
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Checks each channel against 255 on its own and ignores alpha. All three must be within 29,
     * e.g. a gray of 230 gives 25 and counts as near white, while 224 gives 31 and does not.
     */
    public final boolean isNearWhite(int color) {
        int distanceR = Color.red(color) - Color.red(Color.WHITE);
        int distanceG = Color.green(color) - Color.green(Color.WHITE);
        int distancB = Color.blue(color) - Color.blue(Color.WHITE);
        int n = 30;
        return Math.abs(distanceR) < n && Math.abs(distanceG) < n && Math.abs(distancB) < n;
    }

    @Override
    public void onBindViewHolder(@NonNull PlateViewHolder holder, @SuppressLint("RecyclerView") int position) {

        Titneatadetalprcy item = plates.get(position);
        if (item.isSelected()) {
            holder.background.setSelected(true);
        } else {
            holder.background.setSelected(false);
        }

        int originColor = item.getOriginColor();
        // A color of 0 (fully transparent black) is shown as white and so also gets the near-white
        // styling.
        if (originColor == 0) {
            originColor = Color.WHITE;
        }
        // White number text would vanish on a pale ring, so near-white plates show the extra image
        // and gray text. INVISIBLE keeps the hidden image's layout space.
        if (isNearWhite(originColor)) {
            holder.whiteImage.setVisibility(View.VISIBLE);
            holder.number.setTextColor(Color.GRAY);
        } else {
            holder.whiteImage.setVisibility(View.INVISIBLE);
            holder.number.setTextColor(Color.WHITE);
        }

        holder.progress.setBgColor(originColor);
        // Percentage painted: with total 40 and unpainted 10, 3000 / 40 = 75.0. The product is
        // taken in int and the division in float, so a totalSize of 0 yields NaN or infinity and
        // not an exception.
        float process = (float) ((item.getTotalSize() - item.getUnPaintSize()) * 100) / item.getTotalSize();
        holder.progress.setPercentage(process);
        holder.number.setText(String.valueOf(item.getGroup()));
        // The lambda captures the position given at bind time, and it calls the listener before
        // updateSelection.
        holder.container.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, position);
            }
            updateSelection(position);
        });
    }


    @NonNull
    @Override
    public PlateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Clears focus from the Activity's focused view each time a row is created; this only
        // applies when the context is an Activity.
        if (context != null && context instanceof Activity) {
            View currentFocus = ((Activity) context).getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
        View view = null;
        // Type 1 is what getItemViewType returns for a selected item; every other value falls back
        // to the default layout.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.rf882300569, parent, false);
                break;
            case 0:
            default:
                view = LayoutInflater.from(context).inflate(R.layout.rf867086111, parent, false);
                break;
        }
        return new PlateViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return plates == null ? 0 : plates.size();
    }

    /**
     * Looks views up once per holder. Both row layouts need all five ids, since binding uses each
     * view without a null check.
     */
    public static class PlateViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public RelativeLayout background;
        public ImageView whiteImage;
        public TextView number;
        public Talprolocelcricrce progress;

        public PlateViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_plate_container);
            background = itemView.findViewById(R.id.rl_plate_bg);
            number = itemView.findViewById(R.id.tv_number);
            progress = itemView.findViewById(R.id.color_plate_progress);
            whiteImage = itemView.findViewById(R.id.iv_for_white);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (plates.get(position).isSelected()) {
            return 1;
        } else {
            return 0;
        }
    }
}
