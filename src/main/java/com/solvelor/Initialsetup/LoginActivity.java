/*
 * Signs the user in with email and password. On a 200 code it resets local settings, saves the
 * returned profile and opens the home screen. onCreate can forward a dismissed-notification name,
 * then binds the views and starts getRegId in the background. getRegId stores the push token under
 * the "device_token" preference, which loginApiCall later reads, so the two share state through
 * preferences and not through fields. After an online check, the social buttons hand off to the
 * Facebook, Google and Twitter routines, and onNewIntent handles the "oauth" callback URI that
 * Twitter sign-in returns to.
 */
package com.solvelor.Initialsetup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Model.LoginResponse;
import com.solvelor.Service.NotificationHandlerService;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.ApplicationsConstants;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {

    /**
     * Holds the same object as this, so the anonymous callbacks and the AsyncTask can use it as
     * their Context.
     */
    private Activity mActivity;
    private EditText edtEmail, edtPassword;
    private Button btnSignIn, btnSignUp;
    private TextView tvForgotPassword;

    private ImageView imgFacebook, imgTwitter, imgGoogle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices skip the tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
        }
        setContentView(R.layout.initial_login);
        mActivity = this;

        // When the launching intent carries "PRAYER_NAME", that name goes to
        // NotificationHandlerService.sendNotificationDismissedMessage before any view is set up.
        if (getIntent().hasExtra("PRAYER_NAME")) {
            NotificationHandlerService.
                    sendNotificationDismissedMessage(LoginActivity.this, getIntent().getStringExtra("PRAYER_NAME"));
        }
        initializeView();
        setClickListeners();
        // The token fetch runs on a background thread. A sign-in tapped before it finishes sends
        // whatever "device_token" holds, which is the "" default if nothing has been stored yet.
        getRegId();

        // Logs the Base64 SHA-1 digest of each signing certificate of com.solvelor.app. "SHA" is
        // the standard alias for SHA-1. Base64.DEFAULT adds a trailing newline. Lookup failures
        // are ignored, and the screen works either way.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.solvelor.app",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    private void initializeView() {

        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        btnSignIn = (Button) findViewById(R.id.btn_sign_in);
        tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        btnSignUp = (Button) findViewById(R.id.btn_sign_up);

        imgFacebook = (ImageView) findViewById(R.id.img_facebook);
        imgTwitter = (ImageView) findViewById(R.id.img_twitter);
        imgGoogle = (ImageView) findViewById(R.id.img_google);

        // mProgressBar is not declared in this class. It is the inherited field that the login
        // callbacks show and hide.
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void setClickListeners() {
        btnSignIn.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);

        imgFacebook.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgGoogle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Forgot-password and sign-up only open other screens, and sign-up passes SOCIAL_TYPE
        // "LOGIN" to RegisterActivity. Each social image checks connectivity first and shows an
        // offline toast instead of starting its flow.
        switch (view.getId()) {
            case R.id.btn_sign_in:
                callAsyncTaskForLogin();
                break;
            case R.id.tv_forgot_password:
                startActivity(new Intent(mActivity, ForgotPasswordActivity.class));
                break;
            case R.id.btn_sign_up:
                Intent mIntent = new Intent(mActivity, RegisterActivity.class);
                mIntent.putExtra("SOCIAL_TYPE", "LOGIN");
                startActivity(mIntent);
                break;
            case R.id.img_facebook:
                if (Utils.isOnline(mActivity)) {
                    connectToFacebook();
                } else {
                    Utils.showToast(mActivity, "No Internet Connection");
                }
                break;
            case R.id.img_google:
                if (Utils.isOnline(mActivity)) {
                    signInWithGplus();
                } else {
                    Utils.showToast(mActivity, "No Internet Connection");
                }
                break;
            case R.id.img_twitter:
                if (Utils.isOnline(mActivity)) {
                    loginToTwitter();
                } else {
                    Utils.showToast(mActivity, "No Internet Connection");
                }
                break;
        }
    }

    /**
     * The checks run in the order email, password, connectivity, and only the first failure is
     * reported. For example, an invalid email with an empty password shows only toast_email.
     */
    private void callAsyncTaskForLogin() {
        if (Utils.isEmailValid(edtEmail.getText().toString())) {
            if (edtPassword.getText().toString().length() > 0) {
                if (Utils.isOnline(mActivity)) {
                    loginApiCall();
                } else {
                    Utils.showToast(mActivity, getResources().getString(R.string.toast_offline));
                }
            } else {
                Utils.showToast(mActivity, getResources().getString(R.string.toast_password));
            }
        } else {
            Utils.showToast(mActivity, getResources().getString(R.string.toast_email));
        }
    }

    private void loginApiCall() {

        // This is the value getRegId stored; if no token was saved, "" is sent.
        String mDeviceToken = Utils.getDataFromPreferences("device_token", "");
        mProgressBar.setVisibility(View.VISIBLE);

        ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class).
                login(edtEmail.getText().toString().trim() , edtPassword.getText().toString().trim(),mDeviceToken
                        ,"A",
                        new Callback<LoginResponse>() {
                    @Override
                    public void success(LoginResponse mLoginResponse, Response response) {
                        mProgressBar.setVisibility(View.GONE);
                        // A null body only hides the progress bar. A non-null response goes to
                        // checkStatusForLoginResponse, which decides between navigating and
                        // showing the message.
                        if (mLoginResponse != null) {
                            checkStatusForLoginResponse(mLoginResponse);
                        }
                    }
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        mProgressBar.setVisibility(View.GONE);
                        Utils.showToast(mActivity,"error "+retrofitError.getMessage());
                    }
                });
    }

    /**
     * code is a string parsed with Integer.valueOf, and only exactly 200 continues; any other code
     * shows the server message as a toast. A 200 response without userArray does nothing, so the
     * user stays on this screen with no feedback.
     */
    protected void checkStatusForLoginResponse(LoginResponse mLoginResponse) {
        if (Integer.valueOf(mLoginResponse.code) == 200) {
            if (mLoginResponse.userArray != null) {

                // Reset all settings to their defaults for the freshly logged-in user
                Utils.saveIntegerToPreferences("FAJR_MINUTES_UPDATE", 0);
                Utils.saveIntegerToPreferences("SUNRISE_MINUTES_UPDATE", 0);
                Utils.saveIntegerToPreferences("SUNSET_MINUTES_UPDATE", 0);
                Utils.saveIntegerToPreferences("DUHUR_MINUTES_UPDATE", 0);
                Utils.saveIntegerToPreferences("ASR_MINUTES_UPDATE", 0);
                Utils.saveIntegerToPreferences("MAGHRIB_MINUTES_UPDATE", 0);
                Utils.saveIntegerToPreferences("ISHA_MINUTES_UPDATE", 0);
                Utils.saveDataToPreferences("HIJRI_DATE", "true");
                Utils.saveIntegerToPreferences("ALARM_VOLUME_TYPE", ApplicationsConstants.AlarmVolume.DEFAULT);
                Utils.saveDataToPreferences("VIBRATE", "true");
                Utils.saveDataToPreferences("WIDGET_DATE", "true");
                Utils.saveDataToPreferences("AUTOMATIC_SETTINGS", "true");


                // Each calculation choice is saved as a display label plus a separate string id,
                // such as "HIJRI_CORRECTION" "None" with id "2". Change both keys together or they
                // disagree.
                Utils.saveDataToPreferences("UNIT", "kms");
                Utils.saveDataToPreferences("JURISTIC_METHOD", "Standard (Shafi, Maliki, Hanbali)");
                Utils.saveDataToPreferences("JURISTIC_METHOD_ID", "0");
                Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT", "Angle-based method");
                Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT_ID", "0");
                Utils.saveDataToPreferences("HIJRI_CORRECTION", "None");
                Utils.saveDataToPreferences("HIJRI_CORRECTION_ID", "2");

                Utils.saveIntegerToPreferences("NOTIFICATION_REMINDER_ID", ApplicationsConstants.SnoozeNotificationTime.DEFAULT);
                Utils.saveDataToPreferences("PRAYER_METHOD", "Muslim World League (MWL)");
                Utils.saveDataToPreferences("PRAYER_ANGLE", "Fajr: 18\u00b0 / Isha: 17\u00b0");
                Utils.saveDataToPreferences("PRAYER_ID", "0");
                Utils.saveDataToPreferences("LANGUAGE", "English");

                Utils.saveDataToPreferences("FAJR_ATHAN_TYPE", String.valueOf(11));
                Utils.saveDataToPreferences("DUHUR_ATHAN_TYPE", String.valueOf(11));
                Utils.saveDataToPreferences("ASR_ATHAN_TYPE", String.valueOf(11));
                Utils.saveDataToPreferences("MAGHRIB_ATHAN_TYPE", String.valueOf(11));
                Utils.saveDataToPreferences("ISHA_ATHAN_TYPE", String.valueOf(11));

                // Every profile key is overwritten here, so values left by an earlier user on this
                // device are replaced by the server's fields.
                Utils.saveDataToPreferences("USER_ID", mLoginResponse.userArray.userId);
                Utils.saveDataToPreferences("EMAIL_ID", mLoginResponse.userArray.email);
                Utils.saveDataToPreferences("USER_NAME", mLoginResponse.userArray.userName);
                Utils.saveDataToPreferences("USER_IMAGE", mLoginResponse.userArray.photo);
                Utils.saveDataToPreferences("GENDER", mLoginResponse.userArray.gender);
                Utils.saveDataToPreferences("CITY", mLoginResponse.userArray.city);

                Utils.saveDataToPreferences("LATITUDE", mLoginResponse.userArray.lat);
                Utils.saveDataToPreferences("LONGITUDE", mLoginResponse.userArray.lng);

                Utils.saveDataToPreferences("SICK_TIME_MODE",mLoginResponse.userArray.sickMode);
                // IS_PURCHASE comes from the top level of the response, while the other user
                // values come from userArray.
                Utils.saveDataToPreferences("IS_PURCHASE",mLoginResponse.isPurchase);

                // IS_LOCATED starts false for the newly signed-in user.
                Utils.saveBooleanToPreferences("IS_LOCATED",false);

                Intent mIntent = new Intent(mActivity, SolveLorHomeActivity.class);
                // CLEAR_TOP combined with NEW_TASK opens the home screen with NAVIGATION_TYPE
                // "LOGIN". This activity is not finished here.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("NAVIGATION_TYPE","LOGIN");
                startActivity(mIntent);
            }
        } else {
            Utils.showToast(mActivity, mLoginResponse.message);
        }
    }

    /**
     * Requests a GCM token for the google_app_id sender on an AsyncTask and saves it through
     * storeRegistrationId. On IOException msg stays "" and nothing is stored. The three logs
     * report only whether a token arrived, never its value, and onPostExecute ignores the result.
     */
    public void getRegId(){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                InstanceID instanceID = InstanceID.getInstance(mActivity);
                try {
                    msg = instanceID.getToken(getString(R.string.google_app_id), "GCM", null);
                    storeRegistrationId(mActivity, msg);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                Log.i("GCM : ", msg.length() > 0 ? "token received" : "no token");
                Log.v("GCM: ", msg.length() > 0 ? "token received" : "no token");
                Log.e("GCM: ", msg.length() > 0 ? "token received" : "no token");
                return msg;
            }
            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    private void storeRegistrationId(Context context, String regId) {
        // The token is saved under "device_token", the same key loginApiCall reads before each
        // sign-in.
        Utils.saveDataToPreferences("device_token", regId);
        Logger.logger("GCM :" + "TOKEN saved");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("", "New Intent...");
        if (intent != null) {

            Uri uri = intent.getData();

            // Only callback URIs with the scheme "oauth" are handled. When the oauth_verifier
            // query value is present, it starts getUserDetailsTwitter with that verifier; an
            // absent verifier does nothing.
            if (uri != null && uri.getScheme().equals("oauth")) {
                Log.v("", "Twitter login successful!");
                String oauth_verfiry_token = uri.getQueryParameter("oauth_verifier");
                if (oauth_verfiry_token != null) {
                    new getUserDetailsTwitter().execute(oauth_verfiry_token);
                }
            }
        }
    }
}
