/*
 * Shows AssetItem-derived items in a grid, loading each path from the assets through Glide, and
 * reports clicks to one listener. setItems swaps the whole list and rebinds every row.
 */
package com.daldenor.selfie.photoeditor.util;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daldenor.selfie.photoeditor.R;
import com.daldenor.selfie.photoeditor.sticker.AssetItem;

import java.util.List;

/**
 * A dialog's grid of asset images. A click on an item reports its position.
 */
public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Activity activity;
    /**
     * The wildcard lets a List of TattooItem, or of any other AssetItem subclass, be passed
     * unchanged.
     */
    private List<? extends AssetItem> items;
    private OnItemClickListener onItemClickListener;

    public EmojiAdapter(Activity activity, List<? extends AssetItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItems(List<? extends AssetItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_image, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Glide.with(activity)
                .load(Uri.parse("file:///android_asset/" + items.get(position).path))
                .into((ImageView) holder.itemView);
        // A new listener is set on each bind, replacing the one from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the holder at click time rather than captured at bind
                // time, so it stays right after the list changes; onItemClickListener must be set
                // before any click.
                onItemClickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
