/*
 * Lists prayers with their manual corrections, showing each prayer's name and a label for its
 * correction value. The constructor takes two parallel sequences, itemsValues and the values
 * strings. getView maps a correction's time to its label by that time's index in itemsValues.
 */
package com.solvelor.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvelor.Model.ManualCorrections;
import com.solvelor.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManualCorrectionsAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<ManualCorrections> list;

    private ArrayList<Integer> itemsValues = new ArrayList<Integer>();
    private List<String> itemsStrings = new ArrayList<String>();

    public ManualCorrectionsAdapter(Activity activity, ArrayList<ManualCorrections> list, ArrayList<Integer> itemsValues, String[] values) {
        this.mActivity = activity;
        this.list = list;
        this.itemsValues = itemsValues;
        // Arrays.asList gives a fixed-size list backed by the passed array; it must be in the same
        // order as itemsValues and at least as long for the index lookup in getView.
        this.itemsStrings = Arrays.asList(values);
    }

    public int getCount() {
        return list.size();
    }

    public ManualCorrections getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        final ManualCorrections correction = list.get(position);

        final ViewHolder holder;

        // Only a newly inflated row gets findViewById calls; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {

            vi = mActivity.getLayoutInflater().inflate(R.layout.row_manual_corrections, null);

            holder = new ViewHolder();

            holder.tvName = (TextView) vi.findViewById(R.id.tv_prayer_name);
            holder.tvTime = (TextView) vi.findViewById(R.id.tv_prayer_timings);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.tvName.setText("" + correction.prayerName);

        // correction.time must occur in itemsValues. For example, if it equals the third value, the
        // third string of values is shown.
        int index = itemsValues.indexOf(correction.time);
        holder.tvTime.setText(itemsStrings.get(index));

        return vi;
    }

    public static class ViewHolder {
        public TextView tvName;
        public TextView tvTime;
    }

}
