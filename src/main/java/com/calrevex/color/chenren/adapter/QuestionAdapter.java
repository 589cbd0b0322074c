/*
 * Shows a list of QuestionItem entries as tiles and forwards a tap on a tile to an
 * OnTagClickListener. onBindViewHolder hands each holder to bindItem. ItemViewHolder.bind then
 * picks one of three looks from the item text and stores that text as the tile's tag. The click
 * handler reads the tag back, so the listener gets the bound item's text. setListener must run
 * before binding, since bind captures the listener at that moment.
 */
package com.calrevex.color.chenren.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.databinding.Rf1904672383Binding;

import entity.QuestionItem;
import app.colorgame.util.GameUtils;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied. It may be null, in which case getItemCount reports 0 and no
     * item is bound.
     */
    public final ArrayList<QuestionItem> questions;

    public OnTagClickListener listener;

    public QuestionAdapter(ArrayList<QuestionItem> questions) {
        this.questions = questions;
    }

    public final void bindItem(ItemViewHolder holder, int position) {
        holder.bind(questions.get(position), listener);
    }

    public void setListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (questions != null) {
            return questions.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The tile is inflated from the activity returned by BaseApp.getActivity() and is not
        // attached to parent.
        ConstraintLayout questionRv = Rf1904672383Binding.inflate(LayoutInflater.from(BaseApp.getActivity())).getRoot();
        return new ItemViewHolder(questionRv);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final View bgView;
        public final View backView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.question_item_tv);
            bgView = itemView.findViewById(R.id.question_item_bg);
            backView = itemView.findViewById(R.id.question_item_back);
        }

        /**
         * Every branch sets all three views' visibility because holders are recycled, and skipping
         * one would leave a view showing from a previously bound item. Example: text "" hides the
         * whole tile, "-1" shows the background and back view without a title, and "Q3" shows the
         * background with title "Q3".
         */
        public void bind(QuestionItem question, OnTagClickListener listener) {
            bgView.setTag(question.text);
            if (TextUtils.isEmpty(question.text)) {
                bgView.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.INVISIBLE);
                backView.setVisibility(View.INVISIBLE);
            } else if ("-1".equals(question.text)) {
                // "-1" marks the back entry
                bgView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.INVISIBLE);
                backView.setVisibility(View.VISIBLE);
            } else {
                bgView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(question.text);
                backView.setVisibility(View.INVISIBLE);
            }
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GameUtils.isDoubleTap()) {
                        return;
                    }
                    // The tag set in bind is the item text, so for the back entry the listener
                    // receives "-1". An empty tag is ignored.
                    String qId = (String) v.getTag();
                    if (!TextUtils.isEmpty(qId)) {
                        listener.onTagClick(qId);
                    }
                }
            });
        }
    }

    public interface OnTagClickListener {
        void onTagClick(String qId);
    }
}
