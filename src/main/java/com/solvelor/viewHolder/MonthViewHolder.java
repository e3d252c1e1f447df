/*
 * Binds one month entry to a row that shows its localised date and a score bar, turning the bar
 * green and tappable when a non-zero score exists and otherwise showing an empty, disabled bar
 * with an optional missed marker. The bound MonthTrendsDetails is kept in a field so that tapping
 * the bar can pass its date and prayer details to TrendsFragment.dialogueManager.
 */
package com.solvelor.viewHolder;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvelor.Model.MonthTrendsDetails;
import com.solvelor.Model.TrendsResponse;
import com.solvelor.Statistics.TrendsFragment;
import com.solvelor.app.R;

public class MonthViewHolder extends ViewHolder implements View.OnClickListener {
    private final ProgressBar progressBarTrend;
    private final Activity activity;
    private final TextView tvProgressTitle;
    private final ImageView imgMissed;
    /**
     * Set on each bind and read in onClick; it stays null until the first bind, which onClick
     * checks.
     */
    private MonthTrendsDetails monthTrendsDetails;

    public MonthViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        progressBarTrend = itemView.findViewById(R.id.progressBarTrend);
        tvProgressTitle = itemView.findViewById(R.id.tvProgressTitle);
        progressBarTrend.setOnClickListener(this);
        imgMissed = itemView.findViewById(R.id.imgMissed);
    }

    @Override
    public void onBindView(Object data, int position) {
        monthTrendsDetails = (MonthTrendsDetails) data;
        TrendsResponse.TrendsDetails trendsDetails = monthTrendsDetails.getTrendsDetails();
        tvProgressTitle.setText(monthTrendsDetails.getLocalisedDate());
        //initial preparation
        imgMissed.setVisibility(View.GONE);
        // A null details object or an empty score both count as "0", so they follow the same path
        // as a real zero.
        String score = (trendsDetails != null && !TextUtils.isEmpty(trendsDetails.score)) ? trendsDetails.score : "0";
        if (!score.equalsIgnoreCase("0")) {
            // The score text is parsed as a float and rounded to the bar's integer progress; for
            // example, "87.6" gives 88. Text that is not numeric makes parseFloat throw
            // NumberFormatException.
            progressBarTrend.setProgress(Math.round(Float.parseFloat(score)));
            progressBarTrend.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.progress_green));
            progressBarTrend.setEnabled(true);
        } else {
            progressBarTrend.setProgress(0);
            // A disabled view does not deliver clicks, so zero-score rows never open the dialogue.
            progressBarTrend.setEnabled(false);
            if (monthTrendsDetails.isShowMissedImage()) {
                imgMissed.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The id check and both null checks mean that only a bound row with trend details opens
        // the dialogue.
        if (v.getId() == R.id.progressBarTrend && monthTrendsDetails != null
                && monthTrendsDetails.getTrendsDetails() != null) {
            TrendsResponse.TrendsDetails trendsDetails = monthTrendsDetails.getTrendsDetails();
            TrendsFragment.dialogueManager(activity, monthTrendsDetails.getDate(), trendsDetails.score,
                    trendsDetails.prayerTime, trendsDetails.prayerEndTime,
                    trendsDetails.prayerStartTime, trendsDetails.masjidName);
        }
    }
}
