/*
 * Lists missed prayers by type and date, each with a delete button that passes the item and its
 * position to the owning fragment's userPermissionForDelete. removeItems drops a row by position,
 * redraws the list and returns the number of rows left.
 */
package com.solvelor.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solvelor.Missed.MissedPrayersFragment;
import com.solvelor.Model.MissedPrayers;
import com.solvelor.app.R;

import java.util.ArrayList;

public class MissedPrayersAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<MissedPrayers.AllMissedPrayers> list;
    private MissedPrayersFragment missedPrayersFragment;

    public MissedPrayersAdapter(Activity activity, ArrayList<MissedPrayers.AllMissedPrayers> list, MissedPrayersFragment missedPrayersFragment) {
        this.activity = activity;
        this.list = list;
        this.missedPrayersFragment = missedPrayersFragment;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(final int position) {
        return list.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        final MissedPrayers.AllMissedPrayers missedPrayer = list.get(position);

        final ViewHolder holder;

        if (convertView == null) {

            vi = activity.getLayoutInflater().inflate(R.layout.row_missed_prayers, null);

            holder = new ViewHolder();
            vi.setTag(holder);

            holder.tvPrayerName = (TextView) vi.findViewById(R.id.tv_prayer_Name);
            holder.tvPrayerDate = (TextView) vi.findViewById(R.id.tv_prayer_date);
            holder.btnDelete = (Button) vi.findViewById(R.id.btn_delete);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.tvPrayerName.setText(missedPrayer.prayerType);
        holder.tvPrayerDate.setText(missedPrayer.prayerDate);

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter removes nothing here; it only hands the item and the position
                // captured in this getView call to the fragment.
                missedPrayersFragment.userPermissionForDelete(missedPrayer, position);
            }
        });
        return vi;
    }

    public int removeItems(int position) {
        // Out-of-range positions are ignored, but the list is still redrawn and its size returned.
        // For example, with three items, removeItems(3) removes nothing and returns 3, while
        // removeItems(0) returns 2.
        if (position < list.size() && position > -1) {
            list.remove(position);
        }
        notifyDataSetChanged();
        return list.size();
    }

    public static class ViewHolder {
        public TextView tvPrayerName;
        public TextView tvPrayerDate;
        public Button btnDelete;
    }
}
