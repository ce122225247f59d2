/*
 * Turns taps on any row of one RecyclerView into a single callback that carries the row's adapter
 * position. addTo registers the helper for the list's child attach events. Each row view gets the
 * helper as its click listener when it is attached and loses it when it is detached. onClick then
 * reports to whatever listener is set at the moment of the tap.
 */
package com.de.colorize.ItemClickSupport;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports a tap on a RecyclerView row with the row's adapter position.
 */
public class ItemClickSupport implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        view.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // Listeners receive RecyclerView.NO_POSITION (-1) when the tapped row has no current
            // adapter position.
            onItemClickListener.onItemClicked(recyclerView, recyclerView.getChildAdapterPosition(v), v);
        }
    }
}
