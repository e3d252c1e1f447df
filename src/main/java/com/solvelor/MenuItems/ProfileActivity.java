/*
 * Edits the signed-in user's profile. The fields are filled from preferences, and Update checks
 * name, email, city and connectivity in that order before sending the data through a Retrofit
 * callback. A code-200 reply with user data overwrites the stored profile and restarts the home
 * screen as a fresh task. The city comes from the Places autocomplete screen, whose result saves
 * the city and its coordinates to preferences at once. The update call reads the coordinates from
 * those preferences rather than from a view.
 */
package com.solvelor.MenuItems;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Model.UpdateProfileResponse;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileActivity extends Activity implements View.OnClickListener
{
	private Activity mActivity;
	/**
	 * Passed to startActivityForResult and checked again in onActivityResult to tell that result
	 * apart from others.
	 */
	private final static int REQUEST_CODE_AUTOCOMPLETE=1;
	/*-- Layout Views--*/
	private ImageView imgBack;
	private EditText edtName;
	private EditText edtEmail;
	private RadioButton btnMale;
	private RadioButton btnFemale;
	private Button btnUpdate;
	private TextView tvChangePassword;
	private TextView tvCity;
	private RadioGroup radioGroup;
	private ProgressBar mProgressBar;
	/**
	 * Looked up at send time from the group's checked id; its label text is sent as the gender.
	 */
	private RadioButton radioGenderButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.theme_faint));}

		setContentView(R.layout.items_profile);
		/*-- Initialize all views and variable--*/
		mActivity=this;
		initializeView();
		/*-- On click listeners on all views--*/
		setClickListeners();
		/*-- Setting values to views--*/
		setDataToView();
	}

	/*------------------------------------
	*         Initialize Views
	*-----------------------------------*/
	private void initializeView()
	{
		imgBack=(ImageView)findViewById(R.id.img_back);
		edtName=(EditText)findViewById(R.id.edt_name);
		edtEmail=(EditText)findViewById(R.id.edt_email);
		radioGroup=(RadioGroup)findViewById(R.id.radio_button);
		btnMale=(RadioButton)findViewById(R.id.btn_male);
		btnFemale=(RadioButton)findViewById(R.id.btn_female);
		tvCity=(TextView)findViewById(R.id.tv_city);
		btnUpdate=(Button)findViewById(R.id.btn_update);
		mProgressBar=(ProgressBar)findViewById(R.id.progress_bar);
		/*-- underline the text--*/
		tvChangePassword=(TextView)findViewById(R.id.tv_change_password);
		// The text is set as HTML so it shows underlined.
		tvChangePassword.setText(Html.fromHtml("<font><u>Change Password</u></font>"));
	}
	/*-----------------------------------
	*         OnClickListener
	*----------------------------------*/
	private void setClickListeners()
	{
		/*-- Setting onClickListener on views */
		imgBack.setOnClickListener(this);
		tvChangePassword.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);

	}
	/*--------------------------------------------
	*  Setting Values from preferences to Views
	*-------------------------------------------*/
	private void setDataToView()
	{
		edtName.setText(Utils.getDataFromPreferences("USER_NAME",""));
		edtEmail.setText(Utils.getDataFromPreferences("EMAIL_ID",""));
		tvCity.setText(Utils.getDataFromPreferences("CITY",""));
		// A stored gender other than the male label, ignoring case, checks Female; this includes
		// an empty value. So one button is always checked on entry.
		if (Utils.getDataFromPreferences("GENDER","").equalsIgnoreCase(getResources().getString(R.string.reg_male)))
			radioGroup.check(R.id.btn_male);
		else
			radioGroup.check(R.id.btn_female);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_update:
				validateAndUpdateProfile();
				break;
			case R.id.img_back:
				mActivity.finish();
				break;
			case R.id.tv_change_password:
				startActivity(new Intent(mActivity,ChangePasswordActivity.class));
				break;
			case R.id.tv_city:
				openAutocompleteActivity();
				break;
		}

	}
	/*-- Validating input and calling the update API on clicking btn_update --*/
	private void validateAndUpdateProfile()
	{
		// The checks are nested, so only the first failure shows a toast. For example, an empty
		// name shows toast_name even if the email is also invalid.
		if(edtName.getText().toString().length()>0)// check name
		{
			if (Utils.isEmailValid(edtEmail.getText().toString()))//check email
			{
				if (tvCity.getText().toString().length()>0 )/*-- check city--*/
				{
					if (Utils.isOnline(mActivity))/*-- check internet availability--*/
						updateProfileApiCall();
					else
						Utils.showToast(mActivity,getResources().getString(R.string.toast_offline));
				}else
				{
					Utils.showToast(mActivity,getResources().getString(R.string.toast_city));
				}
			}else
			{
				Utils.showToast(mActivity,getResources().getString(R.string.toast_email));
			}
		}else
		{
			Utils.showToast(mActivity,getResources().getString(R.string.toast_name));
		}
	}


	private void updateProfileApiCall()
	{
		/*-- getting gender selected --*/
		radioGenderButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
		// The bar stays visible until one of the two callbacks hides it.
		mProgressBar.setVisibility(View.VISIBLE);
		// The user id, latitude and longitude come from preferences. The latitude and longitude
		// are the values saved by the last autocomplete pick, or by the last successful update.
		ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class).updateProfile(
				Utils.getDataFromPreferences("USER_ID",""),
				edtName.getText().toString(),
				radioGenderButton.getText().toString(),
				edtEmail.getText().toString(),
				tvCity.getText().toString(),
				Utils.getDataFromPreferences("LATITUDE",""),
				Utils.getDataFromPreferences("LONGITUDE",""),
				new Callback<UpdateProfileResponse>()
				{
					@Override
					public void success(UpdateProfileResponse updateProfileResponse, Response response)
					{
						// A null body hides the bar and does nothing else.
						mProgressBar.setVisibility(View.GONE);
						if (updateProfileResponse!=null)
							checkStatusForUpdateProfileRespons(updateProfileResponse);
					}

					@Override
					public void failure(RetrofitError error)
					{
						mProgressBar.setVisibility(View.GONE);
						// A network or HTTP failure shows the error's message.
						Utils.showToast(mActivity,error.getMessage());
					}
				});
	}
	/*-- checking success status and saving all data to preferences and showing alert accordingly --*/
	private void checkStatusForUpdateProfileRespons(UpdateProfileResponse updateProfileResponse)
	{
		// The code string is parsed as an integer. Any code other than 200 shows the server's
		// message and changes nothing.
		if (Integer.valueOf(updateProfileResponse.code)!=200)
		{
			Utils.showToast(mActivity,updateProfileResponse.message);
		}
		else
		{
			// Without user data, preferences stay unchanged and no navigation happens, but the
			// success toast below still shows.
			if (updateProfileResponse.userArray!=null)
			{
				Utils.saveDataToPreferences("USER_ID",updateProfileResponse.userArray.userId);
				Utils.saveDataToPreferences("EMAIL_ID",updateProfileResponse.userArray.email);
				Utils.saveDataToPreferences("USER_NAME",updateProfileResponse.userArray.userName);
				Utils.saveDataToPreferences("USER_IMAGE",updateProfileResponse.userArray.photo);
				Utils.saveDataToPreferences("GENDER",updateProfileResponse.userArray.gender);
				Utils.saveDataToPreferences("CITY",updateProfileResponse.userArray.city);
				Utils.saveDataToPreferences("LATITUDE",updateProfileResponse.userArray.lat);
				Utils.saveDataToPreferences("LONGITUDE",updateProfileResponse.userArray.lng);
				/*-- Starting home activity--*/
				Intent intent=new Intent(mActivity, SolveLorHomeActivity.class);
				// The combined flags clear the task, so the home activity starts as its only
				// activity and this screen is gone.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("NAVIGATION_TYPE","LOGIN");
				startActivity(intent);
			}
			// Shown whenever the code is 200, whether or not userArray was present.
			Utils.showToast(mActivity,"Profile Updated Successfully !!");
		}
	}
    private void openAutocompleteActivity() {
		try {
			// The autocomplete activity requires Google Play Services to be available. The intent
			// builder checks this and throws an exception if it is not the case.
			Intent intent =
					new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
							.build(mActivity);
			// The chosen place comes back through onActivityResult with REQUEST_CODE_AUTOCOMPLETE.
			startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
		} catch (GooglePlayServicesRepairableException e) {
			// Indicates that Google Play Services is either not installed or not up to date. Prompt
			// the user to correct the issue.
			GoogleApiAvailability.getInstance().getErrorDialog(mActivity, e.getConnectionStatusCode(),
					0).show();
		} catch (GooglePlayServicesNotAvailableException e) {
			// Indicates that Google Play Services is not available and the problem is not easily
			// resolvable.
			String message = "Google Play Services is not available: " +
					GoogleApiAvailability.getInstance().getErrorString(e.errorCode);

			Log.e("Tag", message);
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code is left to the superclass call above.
		if (requestCode == REQUEST_CODE_AUTOCOMPLETE)
		{
			if (resultCode == RESULT_OK) {
				Place place = PlaceAutocomplete.getPlace(mActivity, data);
				Log.i("TAG", "Place Selected: " + place.getName());
				/*-- Getting Latitude and longitude of selected place --*/
				LatLng latLng = place.getLatLng();
				double latitude = latLng.latitude;
				double longitude = latLng.longitude;
				/*-- Show in logs --*/
				Log.v("LATITUDE", "" + latitude);
				Log.v("LONGITUDE", "" + longitude);
				/*-- Set  city selected --*/
				tvCity.setText(place.getName());
				/*-- Save in shared preferences --*/
				Utils.saveDataToPreferences("CITY",""+place.getName());
				Utils.saveDataToPreferences("LATITUDE",""+latitude);
				Utils.saveDataToPreferences("LONGITUDE",""+longitude);
			}
			else if (resultCode == com.google.android.gms.location.places.ui.PlaceAutocomplete.RESULT_ERROR) {
				Log.e("TAG", "Error: Status = " + com.google.android.gms.location.places.ui.PlaceAutocomplete.getStatus(mActivity, data).toString());
			}
		}

	}

	}
