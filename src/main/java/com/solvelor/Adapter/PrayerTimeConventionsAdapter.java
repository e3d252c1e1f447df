/*
 * Binds prayer time conventions to list rows that show each one's name and angle, with an icon
 * marking the selected one. getView inflates a row once, caches its views in a ViewHolder stored
 * as the row's tag, and rebinds the row on reuse. Tapping a row selects that convention, deselects
 * the others, saves its name, angle and index through Utils, and then refreshes the list.
 */
package com.solvelor.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelor.Model.PrayerTimeConventions;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import java.util.ArrayList;

public class PrayerTimeConventionsAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, so the adapter reads and flags the
     * caller's own objects.
     */
    private ArrayList<PrayerTimeConventions> list = new ArrayList<>();
    private Activity mActivity;

    public PrayerTimeConventionsAdapter(Activity activity, ArrayList<PrayerTimeConventions> list) {
        this.mActivity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PrayerTimeConventions getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PrayerTimeConventions prayerTimeConventions = list.get(position);

        ViewHolder holder;
        // A null convertView means no recycled row exists, so views are looked up once here; later
        // binds reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.row_prayer_time_conventions, null);

            holder = new ViewHolder();
            holder.relItem = convertView.findViewById(R.id.rel_item);
            holder.tvName = convertView.findViewById(R.id.tv_prayer_name);
            holder.tvTime = convertView.findViewById(R.id.tv_prayer_timings);
            holder.imgButton = convertView.findViewById(R.id.img_button);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with an empty string turns each field into text whatever its type, and a
        // null value shows as the word null.
        holder.tvName.setText(prayerTimeConventions.name + "");
        holder.tvTime.setText(prayerTimeConventions.angle + "");

        if (prayerTimeConventions.isSelected()) {
            holder.imgButton.setImageResource(R.drawable.blankh);
        } else {
            holder.imgButton.setImageResource(R.drawable.blank);
        }
        // The listener is set again on every bind, replacing the old one, so a recycled row acts
        // on the convention now at this position.
        holder.relItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every entry whose name matches the tapped one, ignoring case, rewrites the saved
                // values with its own index, so with duplicate names the last match's index is
                // kept.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).name.equalsIgnoreCase(prayerTimeConventions.name)) {
                        prayerTimeConventions.setIsSelected(true);
                        //save preference here
                        Utils.saveDataToPreferences("PRAYER_METHOD", prayerTimeConventions.name);
                        Utils.saveDataToPreferences("PRAYER_ANGLE", prayerTimeConventions.angle);
                        Utils.saveDataToPreferences("PRAYER_ID", i + "");

                    } else {
                        list.get(i).setIsSelected(false);
                    }

                }
                // Rebinds the visible rows so each icon is redrawn from the updated isSelected
                // flags.
                notifyDataSetChanged();
            }

        });
        return convertView;
    }

    public static class ViewHolder {
        public RelativeLayout relItem;
        public TextView tvName;
        public TextView tvTime;
        public ImageView imgButton;
    }
}
