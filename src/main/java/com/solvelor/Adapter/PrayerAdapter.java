/*
 * Shows prayer rows, each with the prayer's name, its time text and an alarm image taken from the
 * PrayerDetail fields, reusing inflated rows through a holder.
 */
package com.solvelor.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelor.Model.PrayerDetail;
import com.solvelor.app.R;

import java.util.ArrayList;

public class PrayerAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<PrayerDetail> list;

    public PrayerAdapter(Activity activity, ArrayList<PrayerDetail> list) {
        this.mActivity = activity;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public PrayerDetail getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position also serves as the row id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        final PrayerDetail prayer = list.get(position);

        final ViewHolder holder;

        // New rows are inflated and their views cached in a holder set as the tag; recycled rows
        // fetch that holder and skip findViewById.
        if (convertView == null) {

            vi = mActivity.getLayoutInflater().inflate(R.layout.row_prayer, null);

            holder = new ViewHolder();

            holder.tvName = (TextView) vi.findViewById(R.id.tv_prayer_name);
            holder.tvTime = (TextView) vi.findViewById(R.id.tv_prayer_timings);
            holder.imgAlarm = (ImageView) vi.findViewById(R.id.img_alarm);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.tvName.setText(prayer.name);
        holder.tvTime.setText(prayer.time);
        // prayer.image is passed as a drawable resource id, so it must name an existing drawable.
        holder.imgAlarm.setImageResource(prayer.image);

        return vi;
    }

    public static class ViewHolder {
        public TextView tvName;
        public TextView tvTime;
        public ImageView imgAlarm;
    }

}
