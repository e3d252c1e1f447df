/*
 * Shows the user's badges in a two-column grid grouped by type, and opens a detail dialog for a
 * badge with a share button. onCreateView first opens the dialog for any "badge_reward" argument,
 * then builds the grid and, when online, fetches badges for the stored user id. The response is
 * grouped by type in first-seen order into rewardItems, with a String header before each group,
 * and rewardItems is the same list the adapter displays. Sharing checks the storage permission,
 * saves a JPEG of the dialog to external storage and opens a share chooser. A granted permission
 * restarts the capture through onRequestPermissionsResult.
 */
package com.solvelor.Statistics;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelor.Adapter.RewardsAdapter;
import com.solvelor.Model.BadgesResponse;
import com.solvelor.Model.Rewards;
import com.solvelor.Timing.DateFormatter;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Utils;
import com.solvelor.app.OnRewardClickListener;
import com.solvelor.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RewardsFragment extends Fragment implements
        OnRewardClickListener {

    private static final String TAG = RewardsFragment.class.getSimpleName();
    /**
     * Mixed list of String headers and Rewards objects, read by both the adapter and the span
     * lookup.
     */
    private ArrayList<Object> rewardItems = new ArrayList<>();
    private Activity mActivity;
    private RecyclerView recyclerView;
    private RewardsAdapter adapter;
    public TextView tvMessage;
    private ProgressBar mProgressBar;
    private RelativeLayout relMain;
    /**
     * The most recently opened detail dialog; takeScreenshot captures this window.
     */
    private Dialog rewardDialog;

    /**
     * Links the permission result back to the screenshot flow in onRequestPermissionsResult.
     */
    private final static int REQUEST_CODE_WRITE_EXTERNAL_STORAGE  = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.statistics_rewards, null);
        mActivity = getActivity();
        // init runs before the grid exists, and can open a dialog because it needs only mActivity,
        // which is set on the line above.
        init();
        initializeView(view);
        checkAsyncForRewardsApi();
        return view;
    }

    private void init() {
        Bundle arguments = getArguments();
        if (arguments!=null && arguments.containsKey("badge_reward"))
        {
            Rewards reward = (Rewards) arguments.getSerializable("badge_reward");
            if (reward!=null)
            {
                onRewardClick(reward);
                // The argument is nulled so that a later onCreateView on this same fragment
                // instance does not open the dialog again.
                arguments.putSerializable("badge_reward",null);
            }
        }
    }

    private void initializeView(View view) {
        relMain = (RelativeLayout) view.findViewById(R.id.rel_main_layout);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) view
                .findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // rewardItems mixes String section headers with Rewards items. Headers span both
                // columns, and each badge takes one.
                return (rewardItems.get(position) instanceof String ? 2 : 1);
            }
        });
        recyclerView.setLayoutManager(manager);
        // The adapter holds this same rewardItems instance, which is cleared and refilled in place.
        // That is why notifyDataSetChanged is enough to show new data.
        adapter = new RewardsAdapter(mActivity,
                rewardItems, this);
        recyclerView.setAdapter(adapter);
    }

    private void checkAsyncForRewardsApi() {
        // When offline, only the message is shown and no request is made.
        if (Utils.isOnline(mActivity)) {
            relMain.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            getRewardsApiCall();
        } else  {
            tvMessage.setVisibility(View.VISIBLE);
            relMain.setVisibility(View.GONE);
            tvMessage.setText("No Internet Connection");
        }
    }

    private void getRewardsApiCall() {
        // While the request runs, the progress bar is the only visible part.
        relMain.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        ServiceClient.getInstance().
                getClient(
                        mActivity,
                        WebserviceBuilder.InitialSetUp.class).
                getUserBadges(
                        Utils.getDataFromPreferences(
                                "USER_ID", ""),
                        new Callback<BadgesResponse>() {
                            @Override
                            public void success(BadgesResponse response, Response resp) {
                                // The callback can arrive after the fragment is detached, and
                                // getString on a detached fragment throws, so nothing is touched
                                // then.
                                if (isAdded()) {
                                    mProgressBar.setVisibility(View.GONE);
                                    // A null response or an empty badge list both show the server
                                    // error text.
                                    if (response != null && (!response.Array.isEmpty())) {
                                        relMain.setVisibility(View.VISIBLE);
                                        tvMessage.setVisibility(View.GONE);
                                        rewardItems.clear();
                                        // LinkedHashMap keeps groups in first-seen order. Types
                                        // [never, prayed, never] give the list: never header,
                                        // badge 1, badge 3, prayed header, badge 2, with spans
                                        // 2,1,1,2,1.
                                        Map<String, ArrayList<Rewards>> results = new LinkedHashMap<>();
                                        for (Rewards reward : response.Array) {
                                            if (!results.containsKey(reward.type)) {
                                                results.put(reward.type, new ArrayList<Rewards>());
                                            }
                                            results.get(reward.type).add(reward);
                                        }

                                        for (Map.Entry<String, ArrayList<Rewards>> entry : results.entrySet()) {

                                            // Building stops if the fragment detaches partway,
                                            // since getString below needs it attached.
                                            if (!isAdded()) {
                                                break;
                                            }

                                            // Any type other than "never" or "prayed" gets the
                                            // masjid header.
                                            if (TextUtils.equals(entry.getKey(), "never")) {
                                                rewardItems.add(getString(R.string.never_missed_a_prayer));
                                            } else if (TextUtils.equals(entry.getKey(), "prayed")) {
                                                rewardItems.add(getString(R.string.prayed_with_90_and_above));
                                            } else {
                                                rewardItems.add(getString(R.string.checked_all_prayers_in_masjid));
                                            }
                                            rewardItems.addAll(entry.getValue());
                                        }
                                        if (isAdded()) {
                                            adapter.notifyDataSetChanged();
                                        }

                                    } else {
                                        relMain.setVisibility(View.GONE);
                                        tvMessage.setVisibility(View.VISIBLE);
                                        tvMessage.setText(getString(R.string.server_error));
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // The failure path shows the same server error text as an empty
                                // response.
                                mProgressBar.setVisibility(View.GONE);
                                relMain.setVisibility(View.GONE);
                                tvMessage.setVisibility(View.VISIBLE);
                                tvMessage.setText(R.string.server_error);
                            }
                        });
    }

    @Override
    public void onRewardClick(Rewards rewards) {
        Log.d(TAG, "Badge id : " + rewards.badgeId);
        // The dialog is also stored in rewardDialog so the share click can capture its window.
        final Dialog dialog = rewardDialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reward_details);
        dialog.setCancelable(true);
        ImageView imgShareBtn = (ImageView) dialog.findViewById(R.id.img_share);
        TextView tvHeader = (TextView) dialog.findViewById(R.id.tvHeader);
        TextView tvSubHeader = (TextView) dialog.findViewById(R.id.tvSubHeader);
        ImageView imgBg = (ImageView) dialog.findViewById(R.id.img_bg);
        ImageView imgBgDays = (ImageView) dialog.findViewById(R.id.img_days_bg);
        ImageView imgType = (ImageView) dialog.findViewById(R.id.img_view_type_status);
        TextView tvText = (TextView) dialog.findViewById(R.id.tv_text);
        TextView tvDays = (TextView) dialog.findViewById(R.id.tv_days);

        // If the formatted date is empty, the sub-header is hidden instead of shown blank.
        String date = DateFormatter.getBadgeAddedDate(rewards.date);

        if (!TextUtils.isEmpty(date)) {
            tvSubHeader.setText(date);
        } else {
            tvSubHeader.setVisibility(View.GONE);
        }
        tvDays.setText(rewards.day);

        // status chooses between two drawable sets for the background, the day badge and, below,
        // the type icon.
        if (rewards.status) {
            imgBg.setImageResource(R.drawable.praybg);
            imgBgDays.setImageResource(R.drawable.numberbg);
        } else {
            imgBg.setImageResource(R.drawable.gray);
            imgBgDays.setImageResource(R.drawable.numberbgb);
        }

        imgType.setVisibility(View.VISIBLE);

        if (TextUtils.equals(rewards.type, "never")) {
            tvText.setText(getString(R.string.never_missed_a_prayer));
            tvHeader.setText(getString(R.string.never_missed_a_prayer));
            if (rewards.status) {
                imgType.setImageResource(R.drawable.nevermiss);
            } else {
                imgType.setImageResource(R.drawable.nevermissb);
            }
        } else if (TextUtils.equals(rewards.type, "prayed")) {
            tvText.setText(getString(R.string.prayed_with_90_and_above));
            tvHeader.setText(getString(R.string.prayed_with_90_and_above));
            // The "prayed" type has no icon. INVISIBLE keeps its layout space, while GONE would
            // remove it.
            imgType.setVisibility(View.INVISIBLE);
        } else {
            tvText.setText(getString(R.string.checked_all_prayers_in_masjid));
            tvHeader.setText(getString(R.string.checked_all_prayers_in_masjid));
            if (rewards.status) {
                imgType.setImageResource(R.drawable.checked);
            } else {
                imgType.setImageResource(R.drawable.checkedb);
            }
        }

        imgShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takeScreenshot();
            }
        });

        dialog.show();
    }

    private void takeScreenshot() {

        // Without the permission, no capture happens here. The permission is requested, after a
        // rationale dialog when Android asks for one, and capture resumes in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Utils.showDialogWithOkAndCancel(mActivity,
                        getString(R.string.you_need_to_allow_access_to_device_storage), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The rationale dialog's positive button triggers the actual
                                // request through the fragment, so the result comes back to this
                                // fragment.
                                RewardsFragment.this.requestPermissions(
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                            }
                        });

            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            // The file is named from the current time as formatted by getDateInEnglish, saved as
            // name.jpg at the external storage root.
            String fileName = DateFormatter.getDateInEnglish(System.currentTimeMillis());
            // imagePath
            try {
                String mPath = Environment.getExternalStorageDirectory().toString() + "/" + fileName + ".jpg";

                // create bitmap screen capture
                View v1 = rewardDialog.getWindow().getDecorView().getRootView();
                // The drawing cache is enabled only long enough to copy it. createBitmap makes a
                // copy, so the bitmap stays valid after the cache is disabled.
                v1.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);

                File imageFile = new File(mPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                try {
                    int quality = 100;
                    // 100 is the highest JPEG quality, so compression loss is as low as possible.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }

                openScreenshot(imageFile);
            } catch (Throwable e) {
                // Several error may come out with file handling or OOM
                e.printStackTrace();
                Utils.showToast(mActivity, getString(R.string.server_error));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE: {

                // An empty grantResults, which comes from an interrupted request, is treated the
                // same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Capture is retried now that permission is granted, again using the last
                    // opened rewardDialog.
                    takeScreenshot();
                } else {
                    Utils.showToast(mActivity,getString(R.string.permission_to_access_device_storage_denied));
                }
                break;
            }
            default:{
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void openScreenshot(File imageFile) {
        // The share intent carries a file Uri pointing straight at the saved JPEG.
        Uri uri = Uri.fromFile(imageFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getResources().getString(R.string.setting_send_type));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.setting_send_body));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent,getResources().getString(R.string.setting_send_share)));
    }
}
