/*
 * Lets the user pick the athan sound for one prayer, named by the NAVIGATION_TYPE extra. It builds
 * a list of section headers and sound entries for AthanSoundAdapter and restores the saved choice
 * from preferences. On back it stops any preview still playing in the adapter's mediaPlayer and
 * saves the adapter's selectedPosition under "<PRAYER>_ATHAN_TYPE".
 */
package com.solvelor.MenuItems;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvelor.Adapter.AthanSoundAdapter;
import com.solvelor.Model.EntryItem;
import com.solvelor.Model.Item;
import com.solvelor.Model.SectionItem;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import java.util.ArrayList;

public class AthanSoundActivity extends Activity {
    private Activity mActivity;
    /**
     * Headers and entries share one list. The saved selection is a position in this list that
     * counts header rows, so the silent entry is position 1 and the first sound under the first
     * header is position 3. Adding or reordering rows changes what stored positions mean.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private AthanSoundAdapter adapter;
    private String navigationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.
                    FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
        }
        setContentView(R.layout.items_athan_sounds);
        mActivity = this;
        initializeView();
    }

    private void initializeView() {
        ListView listView = (ListView) findViewById(R.id.list_view);
        TextView titleSection = (TextView) findViewById(R.id.tv_title);
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        // The extra must be present: a null value makes the equalsIgnoreCase call below throw. An
        // unknown value leaves the title unset but is still used as the preference key.
        navigationType = getIntent().getStringExtra("NAVIGATION_TYPE");
        if (navigationType.equalsIgnoreCase("FAJR")) {
            titleSection.setText(getString(R.string.fajr_noti));
        } else if (navigationType.equalsIgnoreCase("DUHUR")) {
            titleSection.setText(getString(R.string.duhur_noti));
        } else if (navigationType.equalsIgnoreCase("ASR")) {
            titleSection.setText(getString(R.string.asr_noti));
        } else if (navigationType.equalsIgnoreCase("MAGHRIB")) {
            titleSection.setText(getString(R.string.maghrib_noti));
        } else if (navigationType.equalsIgnoreCase("ISHA")) {
            titleSection.setText(getString(R.string.isha_noti));
        }
        // The order below defines the stored positions. Each SectionItem header is followed by the
        // entries it groups.
        items.add(new SectionItem(getString(R.string.silent_mode)));
        items.add(new EntryItem(getString(R.string.silent_mode), true));
        items.add(new SectionItem(getString(R.string.first_header)));
        items.add(new EntryItem(getString(R.string.first_header), false));
        items.add(new SectionItem(getString(R.string.second_header)));
        items.add(new EntryItem(getString(R.string.egypt_short), false));
        items.add(new EntryItem(getString(R.string.egypt_banna), false));
        items.add(new EntryItem(getString(R.string.india_short), false));
        items.add(new EntryItem(getString(R.string.ksa_short), false));
        items.add(new EntryItem(getString(R.string.ksa_madina_short), false));
        items.add(new EntryItem(getString(R.string.ksa_mecca_short), false));
        items.add(new EntryItem(getString(R.string.ksa_nacer_short), false));
        items.add(new EntryItem(getString(R.string.malizia_short), false));
        items.add(new EntryItem(getString(R.string.pakistan_short), false));
        items.add(new EntryItem(getString(R.string.palestine_short), false));
        items.add(new EntryItem(getString(R.string.turkey_short), false));
        items.add(new EntryItem(getString(R.string.dubai_short), false));
        items.add(new SectionItem(getString(R.string.third_header)));
        items.add(new EntryItem(getString(R.string.brunei_full), false));
        items.add(new EntryItem(getString(R.string.egypt_full), false));
        items.add(new EntryItem(getString(R.string.egypt_banna_full), false));
        items.add(new EntryItem(getString(R.string.india_full), false));
        items.add(new EntryItem(getString(R.string.ksa_full), false));
        items.add(new EntryItem(getString(R.string.ksa_madina_full), false));
        items.add(new EntryItem(getString(R.string.ksa_mecca_full), false));
        items.add(new EntryItem(getString(R.string.ksa_nacer_full), false));
        items.add(new EntryItem(getString(R.string.malizia_full), false));
        items.add(new EntryItem(getString(R.string.pakistan_full), false));
        items.add(new EntryItem(getString(R.string.palestine_full), false));
        items.add(new EntryItem(getString(R.string.turkey_full), false));
        items.add(new EntryItem(getString(R.string.dubai_full), false));

        adapter = new AthanSoundAdapter(this, items);
        listView.setAdapter(adapter);
        // For FAJR the key is "FAJR_ATHAN_TYPE". The stored string is parsed back to an int, so a
        // non-numeric value would throw NumberFormatException. With no stored value the adapter
        // keeps its own default.
        if (Utils.getDataFromPreferences(navigationType.toUpperCase() + "_ATHAN_TYPE", null) != null)
            adapter.setSelectedPosition(Integer.parseInt(Utils.getDataFromPreferences(navigationType.toUpperCase() + "_ATHAN_TYPE", null)));
    }

    @Override
    public void onBackPressed() {
        // Stops a preview still playing so sound does not continue after the screen closes.
        if (adapter.mediaPlayer != null && adapter.mediaPlayer.isPlaying())
            adapter.mediaPlayer.stop();
        // The current position is saved on every back press, even if unchanged. img_back goes
        // through here too, so both exits save.
        Utils.saveDataToPreferences(navigationType.toUpperCase() + "_ATHAN_TYPE", String.valueOf(adapter.selectedPosition));
        super.onBackPressed();
    }
}
