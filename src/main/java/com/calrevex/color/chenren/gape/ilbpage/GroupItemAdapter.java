/*
 * Feeds a RecyclerView of MaterialInfo items. getItemViewType marks an item as highlight when
 * GameUtils.isWallpaperLevel holds for it, and onCreateViewHolder inflates one of two layouts by
 * that type. The holder then binds the card at a taller size for highlights. Clicks pass through a
 * double-tap filter and reach the optional listener with the bound position.
 */
package com.calrevex.color.chenren.gape.ilbpage;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;
import com.calrevex.color.chenren.view.AdCoverLayout;

import app.colorgame.util.GameUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GroupItemAdapter extends RecyclerView.Adapter<GroupItemAdapter.ItemViewHolder> {
    public final int typeNormal = 0;
    public final int typeHighlight = 1;
    public List<MaterialInfo> items ;
    public OnItemClickListener listener;

    public GroupItemAdapter(List<MaterialInfo> items) {
        this.items = items;

    }

    private void onItemClicked(int position, View view) {
        // A tap that GameUtils reports as a double tap is dropped, so the listener is not called
        // for it.
        if (GameUtils.isDoubleTap())
            return;
        if(listener != null){
            listener.onItemClick(position);
        }
    }
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // The lambda captures the position given at bind time, which is why the RecyclerView lint
        // warning is suppressed.
        holder.itemCard.setOnClickListener(view -> onItemClicked(position, view));
        holder.bindItem(items.get(position));
    }

    @NotNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view;
        if(viewType == typeHighlight){
            // Inflating into the parent without attaching keeps the parent's layout params and
            // leaves adding the view to RecyclerView; the application context is used.
            view = LayoutInflater.from(BaseApp.app()).inflate(R.layout.rf562027307, parent, false);
        }else {
            view = LayoutInflater.from(BaseApp.app()).inflate(R.layout.rf0751587608, parent, false);
        }

        return new ItemViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public int getItemCount()
    {
        // A null list counts as zero items, so getItemViewType and onBindViewHolder, which index
        // the list directly, are then never called.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MaterialInfo pic = items.get(position);
        if(GameUtils.isWallpaperLevel(pic)){
            return typeHighlight;
        }else {
            return typeNormal;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final AdCoverLayout itemCard;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            this.itemCard = view.findViewById(R.id.home_item_view);
        }

        public void bindItem(MaterialInfo paintImage) {

            boolean highlight = GameUtils.isWallpaperLevel(paintImage);
            if(highlight){
                // Highlight cards bind at 485 by 862 and normal cards at 485 by 485, so highlight
                // cells are about 1.78 times as tall as they are wide.
                this.itemCard.bind(paintImage, 485, 862);
            }else{
                this.itemCard.bind(paintImage, 485, 485);
            }


        }
    }
}
