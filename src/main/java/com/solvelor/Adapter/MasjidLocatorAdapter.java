/*
 * Lists nearby mosques with their name, vicinity, distance from the saved user location and a
 * check-in button. getNearDistance measures from the mosque's coordinates to the LATITUDE and
 * LONGITUDE preferences and formats the result in kilometres or miles according to the UNIT
 * preference. A check-in is passed to the owning fragment only when Utils.isOnline reports a
 * connection; otherwise a toast is shown.
 */
package com.solvelor.Adapter;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solvelor.Compass.MasjidLocatorFragment;
import com.solvelor.Model.NearByMosques;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MasjidLocatorAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<NearByMosques.MosquesList> list;
    private MasjidLocatorFragment masjidLocatorFragment;

    public MasjidLocatorAdapter(MasjidLocatorFragment masjidLocatorFragment, Activity activity, ArrayList<NearByMosques.MosquesList> list) {
        this.activity = activity;
        this.list = list;
        this.masjidLocatorFragment = masjidLocatorFragment;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        final NearByMosques.MosquesList mosque = list.get(position);

        final ViewHolder holder;

        if (convertView == null) {

            vi = activity.getLayoutInflater().inflate(R.layout.row_masjid_locator, null);

            holder = new ViewHolder();
            vi.setTag(holder);

            holder.tvMosqueName = (TextView) vi.findViewById(R.id.tv_mosque);
            holder.tvAreaName = (TextView) vi.findViewById(R.id.tv_area);
            holder.tvDistance = (TextView) vi.findViewById(R.id.tv_distance);
            holder.btnCheckIn = (Button) vi.findViewById(R.id.btn_check_in);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.tvMosqueName.setText(mosque.name);
        holder.tvAreaName.setText(mosque.vicinity);
        // Coordinates are held as strings and parsed in getNearDistance, so each must be text that
        // Double.parseDouble accepts.
        holder.tvDistance.setText(getNearDistance(mosque.geometry.location.lat, mosque.geometry.location.lng));

        holder.btnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check-in needs a connection, so offline taps only show a toast and never reach
                // the fragment.
                if (Utils.isOnline(activity)) {
                    masjidLocatorFragment.buttonCheckIn(mosque.name);
                } else {
                    Utils.showToast(activity, activity.getString(R.string.toast_offline));
                }
            }
        });
        return vi;
    }

    private String getNearDistance(String latitude, String longitude) {
        Location locationA = new Location("Mosque Location");
        locationA.setLatitude(Double.parseDouble(latitude));
        locationA.setLongitude(Double.parseDouble(longitude));

        // Both preference values are parsed as doubles, so a user location must have been saved
        // before rows are drawn.
        String latVal = Utils.getDataFromPreferences("LATITUDE", "");
        String lngVal = Utils.getDataFromPreferences("LONGITUDE", "");

        Location locationB = new Location("My Location");
        locationB.setLatitude(Double.parseDouble(latVal));
        locationB.setLongitude(Double.parseDouble(lngVal));

        // distanceTo gives metres, which are divided by 1000 for kilometres. For example, 2500 m
        // gives 2.5 km, and multiplying by 0.62137 gives 1.553425 miles, which the pattern prints
        // as "1.55 miles".
        double distanceKm = locationA.distanceTo(locationB) / 1000.0F;
        // A fixed English number format keeps the decimal separator a dot whatever the device
        // locale; the #.## pattern keeps at most two decimals and drops trailing zeros.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "UK"));
        format.applyPattern("#.##");
        String km = format.format(distanceKm) + " km";
        double distanceMiles = distanceKm * 0.62137;
        String miles = format.format(distanceMiles) + " miles";

        // Only a UNIT of "kms", ignoring case, shows kilometres; any other value, including the
        // empty default, shows miles.
        if (Utils.getDataFromPreferences("UNIT", "").equalsIgnoreCase("kms"))
            return km;
        else
            return miles;
    }

    public static class ViewHolder {
        public TextView tvMosqueName;
        public TextView tvAreaName;
        public TextView tvDistance;
        public Button btnCheckIn;
    }
}
