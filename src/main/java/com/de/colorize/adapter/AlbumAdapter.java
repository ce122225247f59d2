/*
 * Binds a list of image file paths to grid cells, one album_row per path, and loads each picture
 * into its cell's ImageView with Glide. The list is kept by reference, so the caller must call a
 * notify method after changing it.
 */
package com.de.colorize.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.de.colorize.R;

import java.util.ArrayList;

/**
 * One grid cell per saved picture; paths are absolute file paths.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.MyViewHolder> {

    private ArrayList<String> paths;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_album;

        public MyViewHolder(View view) {
            super(view);
            img_album = view.findViewById(R.id.img_album);
        }
    }

    public AlbumAdapter(Context context, ArrayList<String> paths) {
        this.paths = paths;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Glide loads off the main thread and clears the pending load of a recycled holder when a
        // new load targets the same view.
        Glide.with(context).load(paths.get(position)).into(holder.img_album);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
