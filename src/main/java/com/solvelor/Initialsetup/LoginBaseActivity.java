package com.solvelor.Initialsetup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solvelor.Model.LoginResponse;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.ApplicationsConstants;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Facebook, Google+ and Twitter sign-in of the login screen. No sign-in service exists here, so each
 * one signs in the device's account of that service (AccountManager); the account name is the social
 * id and the name. Without such an account the sign-in is cancelled and the screen stays as it is.
 * The socialLogin call then either stores a known user and opens home, or opens registration.
 */
public abstract class LoginBaseActivity extends Activity
{
	private static final String FACEBOOK_ACCOUNT = "com.facebook.auth.login";
	private static final String GOOGLE_ACCOUNT = "com.google";
	private static final String TWITTER_ACCOUNT = "com.twitter.android.auth.login";

	protected ProgressBar mProgressBar;

	protected void connectToFacebook()
	{
		Account account = getAccount(FACEBOOK_ACCOUNT, null);
		if (account != null)
		{
			socialLoginApiCall("f", account.name);
		}
	}

	protected void signInWithGplus()
	{
		Account account = getAccount(GOOGLE_ACCOUNT, null);
		if (account != null)
		{
			socialLoginApiCall("g", account.name);
		}
	}

	/**
	 * The Twitter sign-in page hands the app the callback oauth://twitter?oauth_verifier=<account
	 * name>, which LoginActivity receives in onNewIntent and passes to getUserDetailsTwitter.
	 */
	protected void loginToTwitter()
	{
		Account account = getAccount(TWITTER_ACCOUNT, null);
		if (account != null)
		{
			Uri callback = new Uri.Builder().scheme("oauth").authority("twitter")
					.appendQueryParameter("oauth_verifier", account.name).build();
			Intent intent = new Intent(Intent.ACTION_VIEW, callback);
			intent.setPackage(getPackageName());
			startActivity(intent);
		}
	}

	/**
	 * Turns the oauth_verifier of the Twitter callback back into the Twitter account and signs it
	 * in. A verifier that names no Twitter account does nothing.
	 */
	protected class getUserDetailsTwitter extends AsyncTask<String, Void, Account>
	{
		@Override
		protected Account doInBackground(String... params)
		{
			return getAccount(TWITTER_ACCOUNT, params[0]);
		}

		@Override
		protected void onPostExecute(Account account)
		{
			if (account != null)
			{
				socialLoginApiCall("t", account.name);
			}
		}
	}

	/**
	 * Returns the first device account of the type (the one of that name when name is not null),
	 * or null when there is none.
	 */
	private Account getAccount(String type, String name)
	{
		for (Account account : AccountManager.get(this).getAccountsByType(type))
		{
			if (name == null || name.equals(account.name))
			{
				return account;
			}
		}
		return null;
	}

	private void socialLoginApiCall(final String logFrom, final String socialId)
	{
		Logger.logger("Social login from " + logFrom);
		mProgressBar.setVisibility(View.VISIBLE);
		ServiceClient.getInstance().getClient(this, WebserviceBuilder.InitialSetUp.class).
				socialLogin(logFrom, socialId, Utils.getDataFromPreferences(ApplicationsConstants.LoginDetails.DEVICE_TOKEN, ""),
						new Callback<LoginResponse>()
						{
							@Override
							public void success(LoginResponse mLoginResponse, Response response)
							{
								mProgressBar.setVisibility(View.GONE);
								if (mLoginResponse != null)
								{
									checkStatusForSocialLogin(mLoginResponse, logFrom, socialId);
								}
							}

							@Override
							public void failure(RetrofitError retrofitError)
							{
								mProgressBar.setVisibility(View.GONE);
								Utils.showToast(LoginBaseActivity.this, "error " + retrofitError.getMessage());
							}
						});
	}

	/**
	 * Stores the user of a code-200 answer and opens home, as after an email login.
	 */
	protected abstract void checkStatusForLoginResponse(LoginResponse mLoginResponse);

	/**
	 * Code 200 is a known user; any other code opens registration filled with the account.
	 */
	private void checkStatusForSocialLogin(LoginResponse mLoginResponse, String logFrom, String socialId)
	{
		if (Integer.valueOf(mLoginResponse.code) == 200)
		{
			checkStatusForLoginResponse(mLoginResponse);
		}
		else
		{
			// The account name is the name, and the email too when it is one.
			Intent mIntent = new Intent(this, RegisterActivity.class);
			mIntent.putExtra(ApplicationsConstants.SocialLogin.SOCIAL_TYPE, logFrom);
			mIntent.putExtra(ApplicationsConstants.SocialLogin.SOCIAL_USER_ID, socialId);
			mIntent.putExtra(ApplicationsConstants.SocialLogin.SOCIAL_USER_NAME, socialId);
			if (Utils.isEmailValid(socialId))
			{
				mIntent.putExtra(ApplicationsConstants.SocialLogin.SOCIAL_USER_EMAIL, socialId);
			}
			startActivity(mIntent);
		}
	}
}
