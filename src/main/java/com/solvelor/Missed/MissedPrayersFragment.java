/*
 * Loads the signed-in user's missed prayers from a web service into a list with a count label, and
 * lets a prayer be deleted after a confirmation dialog. onCreateView binds the views, then checks
 * connectivity. It then either shows a no-connection message or starts the load call, whose reply
 * flows into setDataToView to build the adapter. Deleting runs from userPermissionForDelete to
 * deletePrayerApiCall, which removes the row through that same adapter and refreshes the count.
 * The isFragmentVisible flag, kept by onAttach and onDetach, lets the load reply skip view updates
 * once the fragment has left its activity.
 */
package com.solvelor.Missed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelor.Adapter.MissedPrayersAdapter;
import com.solvelor.MenuItems.HelpActivity;
import com.solvelor.Model.MissedPrayers;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MissedPrayersFragment extends Fragment implements View.OnClickListener {

    private ImageView imgInfo;
    private Activity mActivity;
    private TextView tvMessage, tvMissedPrayers;
    private ListView listView;
    private ProgressBar mProgressBar;
    /**
     * Built only in setDataToView when the list loads; deletePrayerApiCall removes rows through
     * it, so a delete relies on a list having been loaded first.
     */
    private MissedPrayersAdapter prayersAdapter;
    private RelativeLayout relMainLayout;
    /**
     * True from onAttach until onDetach; setDataToView reads it because the load reply can arrive
     * after detach, when getResources on the fragment would throw.
     */
    private boolean isFragmentVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.missed_prayers_fragment, null);
        mActivity = getActivity();

        // Views must be bound before the connectivity check, because that check and the load call
        // change their visibility straight away.
        initializeView(view);
        checkInternetConnectionForApiCall();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isFragmentVisible = true;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        isFragmentVisible = false;
    }

    private void initializeView(View view) {
        tvMissedPrayers = (TextView) view.findViewById(R.id.tv_number_missed);
        relMainLayout = (RelativeLayout) view.findViewById(R.id.rel_main_layout);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        listView = (ListView) view.findViewById(R.id.list_view);
        imgInfo = (ImageView) view.findViewById(R.id.img_info);

        // Only the info icon routes clicks to this fragment, and onClick dispatches on its id.
        imgInfo.setOnClickListener(this);
    }

    /**
     * This function used to check internet connection and generate appropriate message
     */
    private void checkInternetConnectionForApiCall() {
        // When online, the main layout is shown and the load starts; when offline only the message
        // view shows and no request is sent, so the list stays empty until the view is created
        // again.
        if (Utils.isOnline(mActivity)) {
            relMainLayout.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            getAllMissedPrayersApiCall();
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            relMainLayout.setVisibility(View.GONE);
            tvMessage.setText("No Internet Connection");
        }

    }

    /**
     * This function used to call api and get all missed prayers
     */
    private void getAllMissedPrayersApiCall() {

        // While the request is pending only the progress bar is visible; both callbacks hide it
        // and show the main layout again, whether or not data arrived.
        relMainLayout.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        // The user id comes from preferences with an empty default, so a missing id is still sent
        // as an empty string and the call goes ahead.
        ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class).getMissedPrayer(Utils.getDataFromPreferences("USER_ID", ""), new Callback<MissedPrayers>() {
            @Override
            public void success(MissedPrayers missedPrayers, Response response) {
                relMainLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);
                // A null body leaves the layout visible but unfilled, with no message shown.
                if (missedPrayers != null) {
                    setDataToView(missedPrayers);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                relMainLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                tvMessage.setVisibility(View.GONE);
                // On failure the error text appears as a toast and the list keeps whatever it
                // already held.
                Utils.showToast(mActivity, "error " + error.getMessage());
            }
        });

    }

    /**
     * This function used to set missed prayers to the list view
     */
    private void setDataToView(MissedPrayers missedPrayers) {

        // The reply code is parsed as an integer, so it must hold digits; any value other than 200
        // shows the server message and leaves the list as it was.
        if (Integer.valueOf(missedPrayers.code) != 200) {
            Utils.showToast(mActivity, missedPrayers.message);
        } else {
            if (missedPrayers.Array != null) {

                // Skipped after onDetach, since both getResources and the views need an attached
                // fragment.
                if (isFragmentVisible == true) {
                    // The label is the string resource followed directly by the size, so 4 rows
                    // append "4" with no space, while the empty case below appends " 0".
                    tvMissedPrayers.setText(getResources().getString(R.string.missed_numbers) + missedPrayers.Array.size());
                    // The fragment itself is handed to the adapter along with the activity and the
                    // row list.
                    prayersAdapter = new MissedPrayersAdapter(mActivity, missedPrayers.Array, this);
                    listView.setAdapter(prayersAdapter);
                }
            } else if (isFragmentVisible) {
                tvMissedPrayers.setText(getResources().getString(R.string.missed_numbers) + " 0");
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(getResources().getString(R.string.missed_no));
            }
        }
    }

    /**
     * This function used to give user permission to delete missed prayer
     */
    public void userPermissionForDelete(final MissedPrayers.AllMissedPrayers prayers, final int position) {

        // The prayer and its row position are captured by the Yes listener, so the confirmed
        // delete acts on that same row index.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.missed_message));
        // Cancelable, so the back key closes the dialog like No and nothing is deleted.
        builder.setCancelable(true);

        builder.setPositiveButton(getResources().getString(R.string.setting_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            final DialogInterface dialog,
                            final int which) {
                        deletePrayerApiCall(prayers, position);
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.setting_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * This function used to call delete api
     */
    public void deletePrayerApiCall(MissedPrayers.AllMissedPrayers prayers, final int position) {

        // Only the progress bar is toggled here; the list stays visible and usable during the
        // delete request.
        mProgressBar.setVisibility(View.VISIBLE);

        // The server identifies the prayer only by its prayerId; position is used later for the
        // local row.
        ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class).deleteMissedPrayer(prayers.prayerId, new Callback<MissedPrayers>() {
            @Override
            public void success(MissedPrayers missedPrayers, Response response) {
                mProgressBar.setVisibility(View.GONE);

                if (missedPrayers != null) {
                    // Here the code is compared as text ignoring case, so a non-numeric code just
                    // skips the update; any code other than 200 leaves the row in place silently.
                    if (missedPrayers.code.equalsIgnoreCase("200")) {
                        Utils.showToast(mActivity, missedPrayers.message);
                        // The value from removeItems is shown as the new total and, at 0, brings
                        // up the empty-list message; the label is read through the activity's
                        // resources.
                        int size = prayersAdapter.removeItems(position);
                        tvMissedPrayers.setText(mActivity.getResources().getString(R.string.missed_numbers) + size);
                        if (size == 0) {
                            tvMessage.setVisibility(View.VISIBLE);
                            tvMessage.setText(mActivity.getResources().getString(R.string.missed_no));
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mProgressBar.setVisibility(View.GONE);

                // The row stays in the list and only the error text is shown.
                Utils.showToast(mActivity, error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any id other than the info icon falls through the switch with no action.
        switch (v.getId()) {

            case R.id.img_info:
                Intent intent = new Intent(mActivity, HelpActivity.class);
                // The receiving activity must read this extra under the same key string.
                intent.putExtra("NAVIGATION_TYPE", "MISSED_PRAYER");
                mActivity.startActivity(intent);
                break;
        }
    }
}
