/*
 * Fills one reward badge row from a Rewards item: its day number, a title chosen by the reward
 * type, and images that differ between earned and unearned rewards. Only earned rewards, where
 * status is true, get a click listener, and a tap passes the bound item to the
 * OnRewardClickListener supplied by the owner.
 */
package com.solvelor.viewHolder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelor.Model.Rewards;
import com.solvelor.app.OnRewardClickListener;
import com.solvelor.app.R;

public class RewardBadgeViewHolder extends ViewHolder implements View.OnClickListener {

    private final RelativeLayout rlForReward;
    public ImageView imgBg, imgDaysBg, imgViewTypeStatus;
    public TextView tvTitle, tvDays;
    /**
     * Used only to look up the localised title strings.
     */
    private Activity activity;

    private final OnRewardClickListener onRewardClickListener;
    /**
     * Holds the last bound item so that onClick can pass it on.
     */
    private Rewards rewards;

    public RewardBadgeViewHolder(Activity activity, View itemView, OnRewardClickListener onRewardClickListener) {
        super(itemView);
        this.activity = activity;
        this.onRewardClickListener = onRewardClickListener;
        rlForReward = itemView.findViewById(R.id.rlForReward);
        imgBg = itemView.findViewById(R.id.img_bg);
        imgDaysBg = itemView.findViewById(R.id.img_days_bg);
        imgViewTypeStatus = itemView.findViewById(R.id.img_view_type_status);
        tvTitle = itemView.findViewById(R.id.tv_text);
        tvDays = itemView.findViewById(R.id.tv_days);
    }

    @Override
    public void onBindView(Object data, int position) {
        rewards = (Rewards) data;
        tvDays.setText(rewards.day);
        // The status decides both the artwork and whether the row reacts to taps.
        if (rewards.status) {
            rlForReward.setOnClickListener(this);
            imgBg.setImageResource(R.drawable.praybg);
            imgDaysBg.setImageResource(R.drawable.numberbg);
        } else {
            // The listener is cleared explicitly because a recycled holder may still hold it from
            // an earlier earned reward.
            rlForReward.setOnClickListener(null);
            imgBg.setImageResource(R.drawable.gray);
            imgDaysBg.setImageResource(R.drawable.numberbgb);
        }
        // The icon is made visible again on every bind because the "prayed" branch hides it, and a
        // reused holder would otherwise keep it hidden.
        imgViewTypeStatus.setVisibility(View.VISIBLE);
        // Any type other than "never" or "prayed", including null, falls through to the "checked
        // all prayers" badge.
        if (TextUtils.equals(rewards.type, "never")) {
            tvTitle.setText(activity.getString(R.string.never_missed_a_prayer));
            if (rewards.status) {
                imgViewTypeStatus.setImageResource(R.drawable.nevermiss);
            } else {
                imgViewTypeStatus.setImageResource(R.drawable.nevermissb);
            }
        } else if (TextUtils.equals(rewards.type, "prayed")) {
            tvTitle.setText(activity.getString(R.string.prayed_with_90_and_above));
            imgViewTypeStatus.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setText(activity.getString(R.string.checked_all_prayers_in_masjid));
            if (rewards.status) {
                imgViewTypeStatus.setImageResource(R.drawable.checked);
            } else {
                imgViewTypeStatus.setImageResource(R.drawable.checkedb);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The status is checked again as a guard, in addition to the listener only being attached
        // for earned rewards.
        if (view.getId() == R.id.rlForReward && rewards.status) {
            onRewardClickListener.onRewardClick(rewards);
        }
    }
}
