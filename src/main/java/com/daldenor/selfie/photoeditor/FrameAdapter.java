/*
 * Binds a list of FrameItem to the frame strip, one ImageView a row showing the item's drawable
 * resource. The list is kept by reference, and the adapter sets no click handling of its own.
 */
package com.daldenor.selfie.photoeditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The frame strip: one image a frame.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FrameItem> frames;
    private Context context;

    public FrameAdapter(List<FrameItem> frames, Context context) {
        this.frames = frames;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        // ViewHolder is abstract, hence the empty subclass; item_image's root must be an
        // ImageView, since binding casts itemView to one.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(frames.get(position).getDrawableRes());
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }
}
