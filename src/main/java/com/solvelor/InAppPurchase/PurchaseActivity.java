/*
 * onCreate binds to the billing service, and the connection callback checks in-app billing support
 * to call one of the two setup hooks. A subclass then calls purchaseItem, which starts the store's
 * buy screen. Its result comes back in onActivityResult, is parsed into a Purchase and goes to the
 * success hook, or to the failure hook through endWithFailure. Both outcomes close the screen.
 * mService is shared by these steps and is only usable between connection and disconnect or
 * destroy.
 */
package com.solvelor.InAppPurchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * Binds to the Play Store's billing service and runs one in-app purchase. Subclasses are told whether billing
 * is available and how the purchase ended; the screen closes once the purchase has ended.
 */
public abstract class PurchaseActivity extends Activity
{
	private static final String TAG = "PurchaseActivity";
	private static final int BILLING_API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Only 0 counts as success. The error code 6 is also used for failures raised locally, not
	 * reported by the service.
	 */
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	/**
	 * Ties the buy screen started in purchaseItem to its result; onActivityResult ignores any
	 * other request code.
	 */
	private static final int REQUEST_CODE_PURCHASE = 1001;

	private IInAppBillingService mService;
	/**
	 * Records whether bindService succeeded, so onDestroy unbinds only a connection that was
	 * actually made.
	 */
	private boolean mBound;

	private ServiceConnection mServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mService = IInAppBillingService.Stub.asInterface(service);
			// Setup is judged only once the binder arrives, so the setup hooks run some time after
			// onCreate, not during it.
			checkBillingSupported();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// If binding fails, the failure hook runs inside onCreate and no connection callback
		// follows.
		mBound = bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		if (!mBound)
		{
			dealWithIabSetupFailure();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mBound)
		{
			unbindService(mServiceConnection);
			mBound = false;
		}
		mService = null;
	}

	private void checkBillingSupported()
	{
		if (mService == null)
		{
			dealWithIabSetupFailure();
			return;
		}
		try
		{
			if (mService.isBillingSupported(BILLING_API_VERSION, getPackageName(), ITEM_TYPE_INAPP) == BILLING_RESPONSE_RESULT_OK)
			{
				dealWithIabSetupSuccess();
			}
			else
			{
				dealWithIabSetupFailure();
			}
		}
		catch (RemoteException e)
		{
			dealWithIabSetupFailure();
		}
	}

	/**
	 * Asks the billing service for the buy screen of the given product and starts it.
	 */
	protected void purchaseItem(String sku)
	{
		try
		{
			// mService is used without a check, so this must only be called after
			// dealWithIabSetupSuccess and before disconnect or destroy.
			Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION, getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = getResponseCode(buyIntentBundle);
			// The bundle may be null. getResponseCode then returns the error code, and the null
			// intent also leads to the failure path.
			PendingIntent pendingIntent = buyIntentBundle == null ? null : (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
			if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null)
			{
				endWithFailure(new IabResult(response, "Unable to buy item, billing response " + response));
				return;
			}
			// The three zeros are the flag mask, flag values and extra flags. The outcome arrives
			// in onActivityResult under REQUEST_CODE_PURCHASE.
			startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_PURCHASE, new Intent(), 0, 0, 0);
		}
		catch (RemoteException e)
		{
			endWithFailure(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Billing service not reachable"));
		}
		catch (IntentSender.SendIntentException e)
		{
			endWithFailure(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Unable to start the purchase screen"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_PURCHASE)
		{
			return;
		}
		// Without data there is neither a response code nor purchase data to read.
		if (data == null)
		{
			endWithFailure(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "No purchase data returned"));
			return;
		}
		int response = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// All four conditions must hold. For example, RESULT_OK with response 7 still fails, with
		// the message "Purchase not completed, billing response 7".
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK
				|| purchaseData == null || dataSignature == null)
		{
			endWithFailure(new IabResult(response, "Purchase not completed, billing response " + response));
			return;
		}
		Purchase purchase;
		try
		{
			// Throws only on malformed JSON. Missing fields become empty strings through
			// optString.
			purchase = new Purchase(purchaseData, dataSignature);
		}
		catch (JSONException e)
		{
			endWithFailure(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase data could not be read"));
			return;
		}
		dealWithPurchaseSuccess(new IabResult(response, "Purchase successful"), purchase);
		finish();
	}

	/**
	 * Reads RESPONSE_CODE, which the billing service may send as an int or a long; a missing code counts as an
	 * error.
	 */
	private int getResponseCode(Bundle bundle)
	{
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		if (code instanceof Integer)
		{
			return (Integer) code;
		}
		if (code instanceof Long)
		{
			// Narrowed by a cast, so only the low 32 bits of the long are kept.
			return (int) ((Long) code).longValue();
		}
		return BILLING_RESPONSE_RESULT_ERROR;
	}

	private void endWithFailure(IabResult result)
	{
		dealWithPurchaseFailed(result);
		if (!isFinishing())
		{
			finish();
		}
	}

	/**
	 * Runs from onCreate when binding fails, or after connection when the service is null, rejects
	 * version 3 for in-app items, or throws RemoteException.
	 */
	protected abstract void dealWithIabSetupFailure();

	/**
	 * Runs once per successful connection; after this, purchaseItem can be called.
	 */
	protected abstract void dealWithIabSetupSuccess();

	/**
	 * Called with the completed purchase; the screen finishes right after, so a result set here is delivered.
	 */
	protected void dealWithPurchaseSuccess(IabResult result, Purchase purchase)
	{
		Log.d(TAG, "Purchase successful: " + purchase.getSku());
	}

	/**
	 * Called when the purchase could not be made; the screen finishes right after unless this already did.
	 */
	protected void dealWithPurchaseFailed(IabResult result)
	{
		Log.d(TAG, "Purchase failed (" + result.getResponse() + "): " + result.getMessage());
	}
}
