/*
 * Lists month trend entries in a RecyclerView, with one layout and a MonthViewHolder for every
 * position. Binding is left to the holder's onBindView, which receives the raw entry and its
 * position.
 */
package com.solvelor.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvelor.app.R;
import com.solvelor.viewHolder.MonthViewHolder;
import com.solvelor.viewHolder.ViewHolder;

import java.util.ArrayList;

public class TrendsForMonthAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * The caller's list is kept as given, so each bind reads whatever it holds at that moment.
     */
    private final ArrayList<Object> items;
    private final Activity activity;

    public TrendsForMonthAdapter(Activity activity, ArrayList<Object> items) {
        this.activity = activity;
        this.items=items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trends_progress_item_layout, parent, false);
        return new MonthViewHolder(activity,v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.onBindView(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
