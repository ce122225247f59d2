/*
 * Binds a list of AppList entries to a RecyclerView, with one app_list_row per entry showing the
 * entry's name and a logo loaded by Glide. The RecyclerView calls onCreateViewHolder to inflate
 * rows, onBindViewHolder to fill them by position, and getItemCount for the list size.
 */
package com.de.colorize.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.de.colorize.R;
import com.de.colorize.model.AppList;

import java.util.List;

public class AdsApdater extends RecyclerView.Adapter<AdsApdater.MyViewHolder> {

    /**
     * Read on every bind and count, so changes to this list appear only after the adapter is
     * notified.
     */
    private List<AppList> appList;
    private Context context;

    /**
     * Finds the name and logo views once per inflated row, so rebinding a recycled row skips the
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView img_logo;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_name);
            img_logo = view.findViewById(R.id.img_logo);
        }
    }


    public AdsApdater(Context context,List<AppList> appList) {
        this.appList = appList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the row gets its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.title.setText(appList.get(position).getName());
        holder.title.setSelected(true);
        // Glide cancels any load still pending on a recycled ImageView before starting this one,
        // so a stale logo is not shown.
        Glide.with(context).load(appList.get(position).getLogo()).into(holder.img_logo);
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }
}
