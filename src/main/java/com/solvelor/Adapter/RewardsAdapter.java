/*
 * Shows a mixed list in a RecyclerView, where String entries become header rows and Rewards
 * entries become badge cells. getItemViewType picks the row kind from each entry's class, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder passes the raw entry and its
 * position to the holder's onBindView. Badge holders receive the activity and click listener given
 * to the constructor.
 */
package com.solvelor.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvelor.Model.Rewards;
import com.solvelor.app.OnRewardClickListener;
import com.solvelor.app.R;
import com.solvelor.viewHolder.HeaderViewHolder;
import com.solvelor.viewHolder.RewardBadgeViewHolder;
import com.solvelor.viewHolder.ViewHolder;

import java.util.ArrayList;

public class RewardsAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final int TYPE_HEADER = 0;
    private final int TYPE_REWARD_BADGE = 1;
    private final OnRewardClickListener onRewardClickListener;
    private ArrayList<Object> items = new ArrayList<>();
    private final Activity activity;

    public RewardsAdapter(Activity activity, ArrayList<Object> items, OnRewardClickListener onRewardClickListener) {
        this.activity = activity;
        this.items = items;
        this.onRewardClickListener = onRewardClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder viewHolder=null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType)
        {
            case TYPE_HEADER:
                View  headerView  = inflater.inflate(R.layout.item_header, parent, false);
                viewHolder = new HeaderViewHolder(headerView);
                break;
            case TYPE_REWARD_BADGE:
                View badgeView = inflater.inflate(R.layout.row_rewards_grid_view, parent, false);
                // Every badge holder is handed the same listener, so clicks from all cells reach
                // the one object passed to the constructor.
                viewHolder = new RewardBadgeViewHolder(activity, badgeView,onRewardClickListener);
                break;
            // Reached for type -1, which getItemViewType returns for entries that are neither
            // String nor Rewards; such entries get a header layout and are still passed to
            // onBindView.
            default:
                View v2 = inflater.inflate(R.layout.item_header, parent, false);
                viewHolder = new HeaderViewHolder(v2);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        holder.onBindView(items.get(position),position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {
            return TYPE_HEADER;
        } else if (items.get(position) instanceof Rewards) {
            return TYPE_REWARD_BADGE;

        }
        return -1;
    }
}
