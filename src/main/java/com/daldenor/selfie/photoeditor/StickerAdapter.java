/*
 * Binds a list of asset paths to the sticker strip. Glide fills each row's ImageView, loading in
 * the background and setting the image later on the main thread.
 */
package com.daldenor.selfie.photoeditor;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The sticker strip: one image a path, each path relative to the asset root.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> paths;
    private Context context;

    public StickerAdapter(List<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + paths.get(position)))
                .into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
