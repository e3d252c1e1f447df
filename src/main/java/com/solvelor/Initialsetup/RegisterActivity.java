/*
 * Collects registration details for a new account, either from a plain form or prefilled from a
 * social login passed in through intent extras, and submits them to the backend. onCreate reads
 * the extras, binds the views, prefills and locks fields for the given social type, then wires the
 * back, city and sign-up clicks to onClick. A city pick goes through the Places autocomplete
 * screen and returns in onActivityResult, which shows the name and stores the coordinates in
 * preferences for the sign-up calls to read. Sign-up validates the form, then routes by social
 * type to one of two Retrofit calls. On a 200 reply with user data, the handlers seed default
 * settings, store the returned profile and open the home screen as a fresh task.
 */
package com.solvelor.Initialsetup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Model.LoginResponse;
import com.solvelor.Model.SignUpResponse;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.ApplicationsConstants;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click listener; the social type from the launching intent decides the
 * prefilling, which endpoint is called and whether backing out logs out of Facebook.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvCity;
    private RadioGroup radioGroup;
    private RadioButton radioGenderButton, btnMale, btnFemale;
    private EditText edtName, edtEmail, edtPassword;
    private RelativeLayout relCity;
    private Button btnSignUp;
    private ProgressBar mProgressBar;
    /**
     * Holds this activity, used as the Context for toasts, the Places intent and the Retrofit
     * client.
     */
    private Activity mActivity;
    /**
     * Raw extras from the launching intent; socialType is dereferenced in several places, so the
     * launcher must always supply it, and any value other than the three codes means plain email
     * sign-up.
     */
    private String socialType, socialId;
    /**
     * Prefill values from the social provider; any of them may be null when the provider gave
     * nothing, and only gender is null-checked before use.
     */
    private String userName, emailId, gender;
    /**
     * Identifies the Places request so onActivityResult handles only its own result.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    /**
     * Social type codes, compared ignoring case against the SOCIAL_TYPE extra, so an upper-case
     * code matches as well.
     */
    private static final String FACEBOOK = "f";
    private String twitterName;
    private static final String TWITTER = "t";
    private static final String GOOGLE = "g";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints the status bar only on Lollipop and later, where setStatusBarColor exists; the
        // added flag is needed for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
        }
        // The Facebook SDK is initialised before any view work so LoginManager can be used later
        // in onBackPressed.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.initial_register);
        mActivity = RegisterActivity.this;
        // Order matters: extras must be read and views bound before checkNavigationType uses both,
        // and listeners are attached last, once every view reference is set.
        getIntentData();
        initializeView();
        checkNavigationType();
        setClickListeners();

    }

    /**
     * method to get data from previous screen
     */
    private void getIntentData() {
        Intent intent = getIntent();
        socialType = intent.getStringExtra("SOCIAL_TYPE");
        socialId = intent.getStringExtra("SOCIAL_USER_ID");
        userName = intent.getStringExtra("SOCIAL_USER_NAME");
        emailId = intent.getStringExtra("SOCIAL_USER_EMAIL");
        gender = intent.getStringExtra("SOCIAL_USER_GENDER");
    }

    /**
     * method to initialize views on the screen
     */
    private void initializeView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        radioGroup = (RadioGroup) findViewById(R.id.radio_button);
        btnMale = (RadioButton) findViewById(R.id.btn_male);
        btnFemale = (RadioButton) findViewById(R.id.btn_female);
        edtName = (EditText) findViewById(R.id.edt_name);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        tvCity = (TextView) findViewById(R.id.tv_city);
        relCity = (RelativeLayout) findViewById(R.id.rel_city_container);
        btnSignUp = (Button) findViewById(R.id.btn_sign_up);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Loads the bold condensed font from assets on each creation and applies it only to the
        // two gender buttons.
        Typeface face = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Bold.ttf");
        btnMale.setTypeface(face);
        btnFemale.setTypeface(face);
    }

    private void setClickListeners() {
        // Only these three views get clicks; onClick routes them by view id.
        imgBack.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_back:
                // Finishes the screen and also runs onBackPressed, so the Facebook logout there
                // applies to the back icon too.
                mActivity.finish();
                onBackPressed();
                break;

            case R.id.tv_city:
                openAutocompleteActivity();
                break;

            case R.id.btn_sign_up:
                // Validation runs before any network call; see callAsyncTaskForSignUp.
                callAsyncTaskForSignUp();
                break;

        }
    }

    /**
     * method to check navigation type on the basis of navigation from previous screen
     */
    private void checkNavigationType() {

        // Twitter supplies no email here, so only the name is filled and locked, while Facebook
        // and Google fill and lock both name and email; any other type leaves both fields empty
        // and editable.
        if (socialType.equalsIgnoreCase(TWITTER)) {
            edtName.setText(userName);
            edtName.setEnabled(false);
        } else if (socialType.equalsIgnoreCase(FACEBOOK)) {
            edtName.setText(userName);
            edtEmail.setText(emailId);
            edtName.setEnabled(false);
            edtEmail.setEnabled(false);
        } else if (socialType.equalsIgnoreCase(GOOGLE)) {
            edtName.setText(userName);
            edtEmail.setText(emailId);
            edtName.setEnabled(false);
            edtEmail.setEnabled(false);
        }

        // Gender is matched against the localised male and female strings ignoring case; an
        // unmatched or missing value leaves the group as the layout set it.
        if (gender != null) {

            if (gender.equalsIgnoreCase(getResources().getString(R.string.reg_male))) {
                radioGroup.check(R.id.btn_male);
            } else if (gender.equalsIgnoreCase(getResources().getString(R.string.reg_female))) {
                radioGroup.check(R.id.btn_female);
            }

        }

    }

    private void openAutocompleteActivity() {
        try {
            /**
             * method to open auto complete activity
             */
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(mActivity);
            // The picked place comes back through onActivityResult under
            // REQUEST_CODE_AUTOCOMPLETE.
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            GoogleApiAvailability.getInstance().getErrorDialog(mActivity, e.getConnectionStatusCode(),
                    0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            String message = "Google Play Services is not available: " + GoogleApiAvailability
                    .getInstance().getErrorString(e.errorCode);

            Log.e("Tag", message);
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored; a cancelled pick matches neither inner
        // branch and changes nothing.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(mActivity, data);
                Log.i("TAG", "Place Selected: " + place.getName());

                /**
                 * get latitude and longitude from select place and set the values
                 */
                LatLng latLng = place.getLatLng();
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                Log.v("LATITUDE", "" + latitude);
                Log.v("LONGITUDE", "" + longitude);
                tvCity.setText(place.getName());
                // The coordinates are saved as text so both sign-up calls can read them back from
                // preferences; a latitude of 12.5, for example, is stored as the string 12.5.
                Utils.saveDataToPreferences("CITY", "" + place.getName());
                Utils.saveDataToPreferences("LATITUDE", "" + latitude);
                Utils.saveDataToPreferences("LONGITUDE", "" + longitude);

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On a Places error the status is only logged, and the city text stays as it was
                // so the user can pick again.
                Status status = PlaceAutocomplete.getStatus(mActivity, data);
                Log.e("TAG", "Error: Status = " + status.toString());
            }
        }
    }

    private void callAsyncTaskForSignUp() {
        // Checks run in a fixed order and stop at the first failure with its own toast: name
        // non-empty, email valid per Utils.isEmailValid, password non-empty, city chosen, then
        // connectivity. A form with an empty name and a bad email therefore shows only the name
        // toast.
        if (edtName.getText().toString().length() > 0) {
            if (Utils.isEmailValid(edtEmail.getText().toString())) {
                if (edtPassword.getText().toString().length() > 0) {
                    // The city counts as chosen only when its text is non-empty and is not the
                    // word city in any letter case.
                    if (tvCity.getText().toString().length() > 0 && !tvCity.getText().toString().equalsIgnoreCase("city")) {
                        if (Utils.isOnline(mActivity)) {
                            checkAsyncTaskForApiCall();
                        } else {
                            Utils.showToast(mActivity, getResources().getString(R.string.toast_offline));
                        }
                    } else {
                        Utils.showToast(mActivity, getResources().getString(R.string.toast_city));
                    }
                } else {
                    Utils.showToast(mActivity, getResources().getString(R.string.toast_password));
                }
            } else {
                Utils.showToast(mActivity, getResources().getString(R.string.toast_email));
            }
        } else {
            Utils.showToast(mActivity, getResources().getString(R.string.toast_name));
        }
    }

    private void checkAsyncTaskForApiCall() {
        // Twitter, Facebook and Google all go to the social endpoint, and any other value goes to
        // plain sign-up; a type of G, for example, matches GOOGLE ignoring case and takes the
        // social route.
        if (socialType.equalsIgnoreCase(TWITTER)) {
            socialSignUpApiCall();
        } else if (socialType.equalsIgnoreCase(FACEBOOK)) {
            socialSignUpApiCall();
        } else if (socialType.equalsIgnoreCase(GOOGLE)) {
            socialSignUpApiCall();
        } else {
            signUpApiCall();
        }
    }



    /**
     * method to call signUp api
     */
    private void signUpApiCall() {
        // Gender is sent as the label text of whichever radio button is checked at submit time.
        radioGenderButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
        // The progress bar is shown before the request and hidden again in both callbacks.
        mProgressBar.setVisibility(View.VISIBLE);
        // Sends the form fields plus the stored coordinates and device token, each read from
        // preferences with an empty-string default when absent; the reply arrives asynchronously
        // in this callback.
        ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class).SignUp(edtName.getText().toString(), edtEmail.getText().toString(), edtPassword.getText().toString(), radioGenderButton.getText().toString(), tvCity.getText().toString(), Utils.getDataFromPreferences("LATITUDE", ""), Utils.getDataFromPreferences("LONGITUDE", ""), Utils.getDataFromPreferences("device_token", ""), "A", new Callback<SignUpResponse>() {
            @Override
            public void success(SignUpResponse response, Response response2) {
                mProgressBar.setVisibility(View.GONE);
                // A null body only hides the progress bar, and the user stays on this screen.
                if (response != null) {
                    checkStatusForSignUpResponse(response);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mProgressBar.setVisibility(View.GONE);
                // Failure shows the Retrofit message prefixed with the word error and leaves the
                // form filled so the user can retry.
                Utils.showToast(mActivity, "error " + retrofitError.getMessage());
            }
        });

    }


    private void checkStatusForSignUpResponse(SignUpResponse response) {
        // Any code other than 200 only shows the server message; a 200 without user data also
        // shows the message but does not navigate.
        if (Integer.valueOf(response.code) != 200) {
            Utils.showToast(mActivity, response.message);
        } else {
            Utils.showToast(mActivity, response.message);
            if (response.userArray != null) {
                // Seeds default settings for the new account, starting with every prayer minute
                // offset at zero; this block matches checkStatusForSocialSignup, and both must
                // change together to keep the two sign-up paths consistent.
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
                Utils.saveDataToPreferences("UNIT", "kms");
                Utils.saveDataToPreferences("JURISTIC_METHOD", "Standard (Shafi, Maliki, Hanbali)");
                Utils.saveDataToPreferences("JURISTIC_METHOD_ID", "0");
                Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT", "Angle-based method");
                Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT_ID", "0");
                Utils.saveDataToPreferences("HIJRI_CORRECTION", "None");
                Utils.saveDataToPreferences("HIJRI_CORRECTION_ID", "2");
                Utils.saveIntegerToPreferences("NOTIFICATION_REMINDER_ID", ApplicationsConstants.SnoozeNotificationTime.DEFAULT);
                Utils.saveDataToPreferences("PRAYER_METHOD", "Muslim World League (MWL)");
                Utils.saveDataToPreferences("PRAYER_ANGLE", "Fajr: 18\u00B0 / Isha: 17\u00B0");
                Utils.saveDataToPreferences("PRAYER_ID", "0");
                Utils.saveDataToPreferences("LANGUAGE", "English");

                // All five athan types get the same stored value.
                Utils.saveDataToPreferences("FAJR_ATHAN_TYPE", String.valueOf(11));
                Utils.saveDataToPreferences("DUHUR_ATHAN_TYPE", String.valueOf(11));
                Utils.saveDataToPreferences("ASR_ATHAN_TYPE", String.valueOf(11));
                Utils.saveDataToPreferences("MAGHRIB_ATHAN_TYPE", String.valueOf(11));
                Utils.saveDataToPreferences("ISHA_ATHAN_TYPE", String.valueOf(11));

                // Profile fields from the server overwrite local values, including the CITY,
                // LATITUDE and LONGITUDE saved by the place pick.
                Utils.saveDataToPreferences("USER_ID", response.userArray.userId);
                Utils.saveDataToPreferences("EMAIL_ID", response.userArray.email);
                Utils.saveDataToPreferences("USER_NAME", response.userArray.userName);
                Utils.saveDataToPreferences("USER_IMAGE", response.userArray.photo);
                Utils.saveDataToPreferences("GENDER", response.userArray.gender);
                Utils.saveDataToPreferences("CITY", response.userArray.city);
                Utils.saveDataToPreferences("LATITUDE", response.userArray.lat);
                Utils.saveDataToPreferences("LONGITUDE", response.userArray.lng);
                Utils.saveDataToPreferences("SICK_TIME_MODE", response.userArray.sickMode);
                Utils.saveDataToPreferences("IS_PURCHASE", response.isPurchase);
                // IS_LOCATED starts as false for the newly registered account.
                Utils.saveBooleanToPreferences("IS_LOCATED", false);
                Intent intent = new Intent(mActivity, SolveLorHomeActivity.class);
                // Clearing the task makes the home screen the only activity, so pressing back from
                // home cannot return to registration.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("NAVIGATION_TYPE", "LOGIN");
                startActivity(intent);
            }
        }
    }

    /**
     * method to call social signUp api
     */
    private void socialSignUpApiCall() {
        // Shown here and hidden in both callbacks, as in the plain sign-up.
        mProgressBar.setVisibility(View.VISIBLE);
        // The name comes from the intent extras; email and gender from the fields on screen,
        // which hold the extras when the service gave them.
        ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class).socialSignup(edtEmail.getText().toString(), edtPassword.getText().toString(), socialId, userName, ((RadioButton) findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString(), tvCity.getText().toString(), Utils.getDataFromPreferences("LATITUDE", ""), Utils.getDataFromPreferences("LONGITUDE", ""), socialType, Utils.getDataFromPreferences("device_token", ""), "A", new Callback<com.solvelor.Model.LoginResponse>() {
            @Override
            public void success(com.solvelor.Model.LoginResponse loginResponse, Response response) {
                mProgressBar.setVisibility(View.GONE);
                // The social reply uses the login model, so its handler reads userArray and
                // isPurchase from LoginResponse rather than SignUpResponse.
                if (loginResponse != null) {
                    checkStatusForSocialSignup(loginResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mProgressBar.setVisibility(View.GONE);
                // Unlike plain sign-up, the raw error message is shown without a prefix.
                Utils.showToast(mActivity, error.getMessage());
            }
        });
    }

    private void checkStatusForSocialSignup(com.solvelor.Model.LoginResponse loginResponse) {
        // Same rules as checkStatusForSignUpResponse: a non-200 code shows the message only, and
        // navigation needs both code 200 and user data.
        if (Integer.valueOf(loginResponse.code) != 200) {
            Utils.showToast(mActivity, loginResponse.message);
        } else {
            Utils.showToast(mActivity, loginResponse.message);
            if (loginResponse.userArray != null) {
                // Same defaults as the plain path, kept line for line in step with
                // checkStatusForSignUpResponse.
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
                Utils.saveDataToPreferences("UNIT", "kms");
                Utils.saveDataToPreferences("JURISTIC_METHOD", "Standard (Shafi, Maliki, Hanbali)");
                Utils.saveDataToPreferences("JURISTIC_METHOD_ID", "0");
                Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT", "Angle-based method");
                Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT_ID", "0");
                Utils.saveDataToPreferences("HIJRI_CORRECTION", "None");
                Utils.saveDataToPreferences("HIJRI_CORRECTION_ID", "2");
                Utils.saveIntegerToPreferences("NOTIFICATION_REMINDER_ID", ApplicationsConstants.SnoozeNotificationTime.DEFAULT);
                Utils.saveDataToPreferences("PRAYER_METHOD", "Muslim World League (MWL)");
                Utils.saveDataToPreferences("PRAYER_ANGLE", "Fajr: 18\u00B0 / Isha: 17\u00B0");
                Utils.saveDataToPreferences("PRAYER_ID", "0");
                Utils.saveDataToPreferences("LANGUAGE", "English");

                Utils.saveDataToPreferences("FAJR_ATHAN_TYPE", String.valueOf(11));
                Utils.saveDataToPreferences("DUHUR_ATHAN_TYPE", String.valueOf(11));
                Utils.saveDataToPreferences("ASR_ATHAN_TYPE", String.valueOf(11));
                Utils.saveDataToPreferences("MAGHRIB_ATHAN_TYPE", String.valueOf(11));
                Utils.saveDataToPreferences("ISHA_ATHAN_TYPE", String.valueOf(11));

                // The stored profile comes from the server reply, replacing the city and
                // coordinates saved earlier on this screen.
                Utils.saveDataToPreferences("USER_ID", loginResponse.userArray.userId);
                Utils.saveDataToPreferences("EMAIL_ID", loginResponse.userArray.email);
                Utils.saveDataToPreferences("USER_NAME", loginResponse.userArray.userName);
                Utils.saveDataToPreferences("USER_IMAGE", loginResponse.userArray.photo);
                Utils.saveDataToPreferences("GENDER", loginResponse.userArray.gender);
                Utils.saveDataToPreferences("CITY", loginResponse.userArray.city);
                Utils.saveDataToPreferences("LATITUDE", loginResponse.userArray.lat);
                Utils.saveDataToPreferences("LONGITUDE", loginResponse.userArray.lng);
                Utils.saveDataToPreferences("SICK_TIME_MODE", loginResponse.userArray.sickMode);
                Utils.saveDataToPreferences("IS_PURCHASE", loginResponse.isPurchase);
                Utils.saveBooleanToPreferences("IS_LOCATED", false);
                Intent intent = new Intent(mActivity, SolveLorHomeActivity.class);
                // Same task-clearing launch as the plain path, marked as a login navigation for
                // the home screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("NAVIGATION_TYPE", "LOGIN");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the Facebook session only for Facebook registrations, after the default back
        // handling has finished the activity; the literal here matches FACEBOOK ignoring case.
        if (socialType.equalsIgnoreCase("f")) {
            LoginManager.getInstance().logOut();
        }
    }

}
