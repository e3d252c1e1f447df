/*
 * Shows a list of languages, each with a filled or empty marker for the chosen one, and applies a
 * choice when its row is tapped. A tap marks that language selected and the others not, and saves
 * its name under the LANGUAGE preference. For the English or Arabic string it also switches the
 * default locale and the activity's resource configuration, then notifyDataSetChanged redraws the
 * markers.
 */
package com.solvelor.Adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelor.Model.LanguageDetail;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<LanguageDetail> list;

    public LanguageAdapter(Activity activity, ArrayList<LanguageDetail> list) {
        this.mActivity = activity;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public LanguageDetail getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        final LanguageDetail language = list.get(position);

        final ViewHolder holder;

        // Rows are recycled: the holder keeps the looked-up views in the row's tag, so
        // findViewById runs only when a new row is inflated.
        if (convertView == null) {

            vi = mActivity.getLayoutInflater().inflate(R.layout.row_language, null);

            holder = new ViewHolder();

            holder.relItem = (RelativeLayout) vi.findViewById(R.id.rel_item);
            holder.tvName = (TextView) vi.findViewById(R.id.tv_language);
            holder.imgButton = (ImageView) vi.findViewById(R.id.img_button);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // A null name skips setText, so a recycled row keeps the text it showed before.
        if (language.name != null) {
            holder.tvName.setText("" + language.name);
        }

        if (language.isSelected()) {
            holder.imgButton.setImageResource(R.drawable.blankh);
        } else {
            holder.imgButton.setImageResource(R.drawable.blank);
        }

        holder.relItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item is visited. An item whose name matches the tapped name, ignoring
                // case, selects the tapped item and applies its language; every other item is
                // deselected, which leaves one checked entry when the names are distinct.
                for (int i = 0; i < list.size(); i++) {

                    if (list.get(i).name.equalsIgnoreCase(language.name)) {
                        language.setIsSelected(true);

                        Utils.saveDataToPreferences("LANGUAGE", language.name);

                        // Only names equal to the English or Arabic strings map to a locale code;
                        // any other name is still saved but leaves the locale unchanged.
                        if (language.name.equalsIgnoreCase(mActivity.getResources().getString(R.string.english)))
                            setLanguageLocale("en");
                        else if (language.name.equalsIgnoreCase(mActivity.getResources().getString(R.string.arabic)))
                            setLanguageLocale("ar");
                    } else {
                        list.get(i).setIsSelected(false);
                    }
                }
                notifyDataSetChanged();
            }
        });

        return vi;
    }

    /**
     * Sets the default Locale and pushes a Configuration holding it into the base context's
     * resources, keeping the current display metrics, so later resource lookups use the chosen
     * language.
     */
    private void setLanguageLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        mActivity.getBaseContext().getResources().updateConfiguration(config, mActivity.getBaseContext().getResources().getDisplayMetrics());
    }

    public static class ViewHolder {
        public TextView tvName;
        public ImageView imgButton;
        public RelativeLayout relItem;
    }

}
