/*
 * Shows the donation screen: the in-app purchase tiles, a contact-email link and a call-to-donate
 * tile. On creation it checks connectivity; when online it starts the PayPal service and asks the
 * server whether this user has already purchased, hiding the three purchase tiles if so. Tapping a
 * tile stores a productType label and launches PurchaseItemActivity for a matching item id. A
 * RESULT_OK reply with request code 1 then reports that productType to the server, and on a 200
 * code the tiles and the host activity's ads are hidden and IS_PURCHASE is saved as "true". The
 * productType field carries state from the click to that later server call, and isFragmentVisible
 * gates view updates in the status callback.
 */
package com.solvelor.Donate;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.solvelor.InAppPurchase.PurchaseItemActivity;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Model.LoginResponse;
import com.solvelor.Model.PurchaseStatusResponse;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import java.math.BigDecimal;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DonateFragment extends Fragment implements View.OnClickListener {

    private TextView tvContact;
    private LinearLayout linAdApp, linAdEbook, linAdGift, linDonate;
    private Activity mActivity;
    private PayPalConfiguration configuration;
    /**
     * Request code for the CALL_PHONE permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_CALL_PHONE = 1;
    /**
     * Set true on attach and false on detach, so the purchase-status callback only touches the
     * purchase tiles while the fragment is attached.
     */
    private boolean isFragmentVisible;
    /**
     * Label sent to the server by purchaseProductApiCall; it is set in onClick before the purchase
     * activity starts, so it must still hold the tapped tile's value when the result returns.
     */
    private String productType;
    private RelativeLayout relMainLayout;
    private TextView tvMessage;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.donate_fragment, null);
        // Cached because the server callbacks and the permission and intent code all use it as
        // their Context.
        mActivity = getActivity();
        initializeView(view);
        setClickListeners();
        // Must run after initializeView, since it changes the visibility of views that
        // initializeView looks up.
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

    /**
     * When offline, only the message text is shown and neither PayPal nor the status request is
     * started; nothing retries when the connection returns.
     */
    private void checkInternetConnectionForApiCall() {
        if (Utils.isOnline(mActivity)) {
            relMainLayout.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            payPalIntegration();
            getPurchaseStatusApiCall();
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            relMainLayout.setVisibility(View.GONE);
            tvMessage.setText("No Internet Connection");
        }
    }

    private void payPalIntegration() {
        // The same configuration object is passed to both the PayPal service and any payment
        // intent, so it must be built before either is started.
        configuration = new PayPalConfiguration()
                .environment(PayPalConfiguration.ENVIRONMENT_NO_NETWORK)
                .merchantName(getResources().getString(R.string.app_name))
                .clientId(getString(R.string.paypal_environment_sandbox));

        // Relies on configuration having just been assigned above; it reads the field rather than
        // taking a parameter.
        startServiceForPayl();
    }

    private void initializeView(View view) {
        tvContact = (TextView) view.findViewById(R.id.tv_contact);
        linAdApp = (LinearLayout) view.findViewById(R.id.lin_ad_app);
        linAdEbook = (LinearLayout) view.findViewById(R.id.lin_ad_ebook);
        linAdGift = (LinearLayout) view.findViewById(R.id.lin_ad_gift);
        linDonate = (LinearLayout) view.findViewById(R.id.lin_donate);
        relMainLayout = (RelativeLayout) view.findViewById(R.id.rel_main_layout);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    /**
     * Every registered view is routed to onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        tvContact.setOnClickListener(this);
        linAdApp.setOnClickListener(this);
        linAdEbook.setOnClickListener(this);
        linAdGift.setOnClickListener(this);
        linDonate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_ad_app:
                // These labels ("add", "ebook", "gift") are what the server receives as the
                // product type, paired with the donation item ids.
                productType = "add";
                inAppPurchase(PurchaseItemActivity.DONATION_1);
                break;
            case R.id.lin_ad_ebook:
                productType = "ebook";
                inAppPurchase(PurchaseItemActivity.DONATION_5);
                break;
            case R.id.lin_ad_gift:
                productType = "gift";
                inAppPurchase(PurchaseItemActivity.DONATION_20);
                break;
            case R.id.lin_donate:
                makeCall();
                break;
            case R.id.tv_contact:
                Intent contactEmail = new Intent(Intent.ACTION_SEND);
                contactEmail.setType("message/rfc822");
                // EXTRA_EMAIL takes a String array, even for a single recipient.
                contactEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.donations_email)});
                contactEmail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.donation_enquiry_subject));
                try {
                    startActivity(Intent.createChooser(contactEmail, getString(R.string.send_email)));
                } catch (ActivityNotFoundException ex) {
                    Utils.showToast(mActivity, getString(R.string.no_email_clients_installed));
                }
                break;
        }
    }

    private void makeCall() {
        // If the permission is missing, it is requested, with a rationale dialog first when
        // Android says to show one. The grant comes back through onRequestPermissionsResult, which
        // calls makeCall again and so reaches the call branch.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CALL_PHONE)) {
                Utils.showDialogWithOkAndCancel(mActivity, getString(R.string.you_need_to_allow_access_to_make_call_permission), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
                    }
                });
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
            }
        } else {
            // ACTION_CALL dials at once, with no dialer confirmation, which is why CALL_PHONE is
            // needed.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + getString(R.string.contact_phone_number)));
            startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CALL_PHONE:
                // grantResults can be empty when the request is interrupted, so length is checked
                // before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeCall();
                } else {
                    Utils.showToast(mActivity, getString(R.string.call_phone_permission_denied));
                }
                break;

            default:
                // Other request codes go to the default Fragment handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void getPurchaseStatusApiCall() {
        // The content is hidden and the spinner shown until one of the two callbacks below
        // restores them.
        relMainLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        WebserviceBuilder.InitialSetUp apiCall = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class);
        // The user id comes from preferences and defaults to an empty string when none is stored.
        apiCall.getPurchaseStatus(Utils.getDataFromPreferences("USER_ID", ""), new Callback<PurchaseStatusResponse>() {
            @Override
            public void success(PurchaseStatusResponse purchaseStatusResponse, Response response) {
                relMainLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                if (purchaseStatusResponse != null) {
                    // The server code is compared as text, so only a code equal to "200" (ignoring
                    // case) counts as success; anything else shows the server's message.
                    if (purchaseStatusResponse.code.equalsIgnoreCase("200")) {
                        // When the fragment is detached, the preference is not updated either,
                        // because the save sits inside this check.
                        if (isFragmentVisible) {
                            // Case-insensitive, so "TRUE" also hides the tiles and is stored
                            // as-is.
                            if (purchaseStatusResponse.isPurchase.equalsIgnoreCase("true")) {
                                linAdApp.setVisibility(View.GONE);
                                linAdEbook.setVisibility(View.GONE);
                                linAdGift.setVisibility(View.GONE);
                                Utils.saveDataToPreferences("IS_PURCHASE", purchaseStatusResponse.isPurchase);
                            } else {
                                linAdApp.setVisibility(View.VISIBLE);
                                linAdEbook.setVisibility(View.VISIBLE);
                                linAdGift.setVisibility(View.VISIBLE);
                                // An empty or null isPurchase is stored as "false"; any other
                                // value such as "false" or "no" is stored unchanged.
                                Utils.saveDataToPreferences("IS_PURCHASE", TextUtils.isEmpty(purchaseStatusResponse.isPurchase) ? "false" : purchaseStatusResponse.isPurchase);
                            }
                        }
                    } else {
                        Utils.showToast(mActivity, purchaseStatusResponse.message);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                relMainLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // Network and conversion errors both land here and are shown as a toast with
                // Retrofit's message.
                Utils.showToast(mActivity, error.getMessage());
            }
        });
    }

    private void startServiceForPayl() {
        // The configuration is handed over as an intent extra; the service is started on the
        // activity, not the fragment.
        Intent intent = new Intent(mActivity, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, configuration);
        mActivity.startService(intent);
    }

    private void startPayPalPayMent(String amount) {
        // amount must be decimal text that BigDecimal can parse, such as "5" or "5.00"; the charge
        // is in USD as an immediate sale.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(amount), "USD", getResources().getString(R.string.app_name),
                PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(mActivity, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, configuration);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        // Request code 100 is the value onActivityResult checks for the PayPal confirmation
        // branch.
        mActivity.startActivityForResult(intent, 100);
    }

    private void inAppPurchase(String productId) {
        Intent intent = new Intent(mActivity, PurchaseItemActivity.class);
        intent.putExtra("itemId", productId);
        // Passes this class's simple name, "DonateFragment", to the purchase activity.
        intent.putExtra("activityName", getClass().getSimpleName());

        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // under request code 1.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 100, the confirmation is only logged: the full JSON indented by 4 spaces, then
        // the id inside its "response" object.
        if (requestCode == 100) {
            if (data != null) {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        Log.i("paymentExample", confirm.toJSONObject().toString(4));
                        Log.i("PayPal Id", confirm.toJSONObject().getJSONObject("response").getString("id"));
                    } catch (JSONException e) {
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            }
        } else if (requestCode == 1) {
            // PurchaseItemActivity presets RESULT_CANCELED, so backing out or a failed purchase
            // never reaches the server call.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                String orderID = data.getStringExtra("ORDER_ID");
                Log.d("In APP", "In APP Singnature=" + dataSignature + "-purchae date:" + purchaseData + " - orderID - " + orderID);
                // The returned purchase extras are only logged; the server call sends the user id
                // and the productType stored at click time.
                purchaseProductApiCall();
            }
        }
    }

    private void purchaseProductApiCall() {
        relMainLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        WebserviceBuilder.InitialSetUp apiCall = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class);
        apiCall.purchaseProduct(Utils.getDataFromPreferences("USER_ID", ""), productType, new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse loginResponse, Response response) {
                // Both callbacks restore the content and hide the spinner before anything else.
                relMainLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                if (loginResponse != null) {
                    checkApiStatus(loginResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                relMainLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                Utils.showToast(mActivity, error.getMessage());
            }
        });
    }

    private void checkApiStatus(LoginResponse loginResponse) {
        // The code must be integer text; for example "200" takes the success branch and "401"
        // shows the server message.
        if (Integer.valueOf(loginResponse.code) != 200) {
            Utils.showToast(mActivity, loginResponse.message);
        } else {
            Utils.saveDataToPreferences("IS_PURCHASE", "true");
            ((SolveLorHomeActivity) mActivity).hideAdView();
            linAdApp.setVisibility(View.GONE);
            linAdEbook.setVisibility(View.GONE);
            linAdGift.setVisibility(View.GONE);
            Utils.showToast(mActivity, loginResponse.message);
        }
    }
}
