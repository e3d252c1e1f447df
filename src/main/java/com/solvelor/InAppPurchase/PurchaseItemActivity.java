/*
 * Buys a single in-app item and reports the outcome to its caller. onCreate reads the item id from
 * the "itemId" extra and presets RESULT_CANCELED. The dealWith* overrides act on each billing
 * outcome: on setup failure it shows a toast and closes; on setup success it buys the item; on
 * purchase success it sets RESULT_OK with the purchase JSON, signature and order id; and on
 * purchase failure it resets to cancelled and closes.
 */
package com.solvelor.InAppPurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class PurchaseItemActivity extends PurchaseActivity{

	/**
	 * Item ids that DonateFragment passes as "itemId" for its three purchase tiles.
	 */
	public static String DONATION_1  = "donation1";
	public static String DONATION_5  = "donation5";
	public static String DONATION_20 = "donation20";
	private String itemId, message, activityName;
	private String orderId, packageName, productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that any exit before a successful purchase returns a cancelled result to
		// the caller.
		setResult(Activity.RESULT_CANCELED);
		Intent intent = getIntent();
		itemId = intent.getStringExtra("itemId");
		activityName = intent.getStringExtra("activityName");
	}

	@Override
	protected void dealWithIabSetupFailure() {
		// Message to user

		Toast.makeText(getApplicationContext(), "Sorry buying a passport is not available at this current time", Toast.LENGTH_SHORT).show();

		// Close window
		finish();
	}

	@Override
	protected void dealWithIabSetupSuccess() {
		// Use billing to buy the requested item
		System.out.println("itemidddddddddddddddddddddddddddddddddddddddddddddd"+itemId);
		// Passes the id read in onCreate; setup success is the point at which a purchase can
		// start.
		purchaseItem(itemId);

	}

	@Override
	protected void dealWithPurchaseSuccess(IabResult result, Purchase Purchase) {
		super.dealWithPurchaseSuccess(result, Purchase);

		Intent intent = new Intent();
		intent.putExtra("INAPP_PURCHASE_DATA",
				Purchase.getOriginalJson());
		intent.putExtra("INAPP_DATA_SIGNATURE",
				Purchase.getSignature());
		intent.putExtra("ORDER_ID", Purchase.getOrderId());
		// These extra keys are the ones DonateFragment.onActivityResult reads under request code
		// 1.
		setResult(Activity.RESULT_OK, intent);
     
		Log.v("", "purchase info.."+Purchase.getSignature());
		orderId = Purchase.getOrderId();
		packageName = Purchase.getPackageName();
		productId =	Purchase.getSku();

	}

	@Override
	protected void dealWithPurchaseFailed(IabResult result) {
		super.dealWithPurchaseFailed(result);
		// Resets to cancelled even if an earlier call had set RESULT_OK, then closes.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

}
