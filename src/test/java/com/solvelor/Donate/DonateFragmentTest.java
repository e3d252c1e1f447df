/*
 * Drives home's Donate tab through the purchase status, the three in-app purchases, a phone call
 * and a donation e-mail, and checks both the stored IS_PURCHASE flag and what StandInServer
 * records. Each test signs a user in, opens home on the Donate tab and waits until the tab's
 * status call has answered. A purchase runs through purchase(): the tab starts
 * PurchaseItemActivity for a result, the test builds that screen from the same intent, lets it
 * reach the BillingService bound by bindBillingService (or no service at all), answers the store's
 * buy screen if one was started, and hands the screen's result back to home. The bound
 * BillingService object is shared with the test, which changes its supported field between clicks
 * to steer the next purchase.
 */
package com.solvelor.Donate;

import static com.solvelor.app.Steps.idleUntil;
import static com.solvelor.app.Steps.openHome;
import static com.solvelor.app.Steps.signedIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.solvelor.InAppPurchase.PurchaseItemActivity;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Model.PurchaseStatusResponse;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;
import com.solvelor.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Home's Donate tab: the purchase status, the three in-app items through the purchase screen, a call and an e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class DonateFragmentTest {

	/**
	 * The three purchase rows, in the order the second test pairs with the items donation1,
	 * donation5 and donation20.
	 */
	private static final int[] ROWS = {R.id.lin_ad_app, R.id.lin_ad_ebook, R.id.lin_ad_gift};

	/** The Play Store's billing service as a test plays it: supports billing with the given code, sells anything. */
	private static class BillingService extends IInAppBillingService.Stub {
		/**
		 * Returned by every isBillingSupported call as the field then stands; 0 lets purchases go
		 * on, and a test sets 3 before a click to get the not-available path.
		 */
		int supported = 0;

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return supported;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			// The wrapped Intent carries the requested sku, which purchase() reads back to check
			// the item. FLAG_IMMUTABLE is set because recent Android versions require each
			// PendingIntent to state its mutability.
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("buy").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}
	}

	private static BillingService bindBillingService() {
		BillingService service = new BillingService();
		// After this, a bindService call with the Play Store's billing action and package connects
		// to this object; tests that skip this step have no billing service to bind.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), service);
		return service;
	}

	private static ActivityController<SolveLorHomeActivity> openDonateTab() throws Exception {
		ActivityController<SolveLorHomeActivity> home = openHome("DONATE");
		waitForServer(home.get());
		return home;
	}

	/** Idles the main looper until the fragment's server call has come back (at most 5 s). */
	private static void waitForServer(Activity home) throws Exception {
		idleUntil(() -> home.findViewById(R.id.rel_main_layout).getVisibility() == View.VISIBLE);
	}

	/** Runs the purchase screen the Donate tab started, hands its result back to home and waits for the tab. */
	private static PurchaseItemActivity purchase(SolveLorHomeActivity home, Intent buy, int storeResult, Intent storeData) throws Exception {
		// home.receiveResult later finds its request code from this for-result start, so the click
		// must have started the purchase screen for a result, with an intent that filterEquals buy
		// (extras are not compared).
		assertTrue(buy.filterEquals(shadowOf(home).getNextStartedActivityForResult().intent));
		PurchaseItemActivity screen = Robolectric.buildActivity(PurchaseItemActivity.class, buy).setup().get();
		// Runs the work the screen posted on the main looper, so its billing checks finish before
		// the test looks for a started store screen.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult store = shadowOf(screen).getNextStartedActivityForResult();
		// null when the screen stopped before reaching the store, as with no billing service or
		// unsupported billing; storeResult and storeData then go unused.
		if (store != null) {
			// The store's buy screen must be started with request code 1001 and with the same sku
			// the tab asked for.
			assertEquals(1001, store.requestCode);
			assertEquals(buy.getStringExtra("itemId"), store.intent.getStringExtra("sku"));
			shadowOf(screen).receiveResult(store.intent, storeResult, storeData);
		}
		// Every path must end the screen; its result code and data are then what home receives.
		assertTrue(screen.isFinishing());
		// Home's onActivityResult gets the screen's result as if it had just closed; the tab may
		// then call the server again, hence the wait.
		shadowOf(home).receiveResult(buy, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		waitForServer(home);
		return screen;
	}

	private static String serverPurchaseStatus(String userId) {
		// Asks the server directly, not the app, so the tests check what was recorded there;
		// isPurchase is compared as the strings true and false.
		return new Gson().fromJson(StandInServer.api("getPurchaseStatus", "userId", userId), PurchaseStatusResponse.class).isPurchase;
	}

	@Test
	public void purchaseStatusHidesThePurchaseRowsOfAPaidUser() throws Exception {
		String userId = signedIn(false).userId;
		SolveLorHomeActivity home = openDonateTab().get();
		for (int row : ROWS) {
			assertEquals(View.VISIBLE, home.findViewById(row).getVisibility());
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.ad_view).getVisibility());

		// Bought on another device: the tab learns it from the server.
		StandInServer.api("purchaseProduct", "userId", userId, "productType", "gift");
		// A fresh home is opened so the tab asks the server again and picks up the purchase
		// recorded there.
		ActivityController<SolveLorHomeActivity> paid = openDonateTab();
		for (int row : ROWS) {
			assertEquals(View.GONE, paid.get().findViewById(row).getVisibility());
		}
		assertEquals("true", Utils.getDataFromPreferences("IS_PURCHASE", ""));
		// The ad is checked only after a pause and resume of home, the point at which the test
		// expects the stored flag to hide it.
		paid.pause().resume();
		assertEquals(View.GONE, paid.get().findViewById(R.id.ad_view).getVisibility());
	}

	@Test
	public void withoutThePlayStoreTheItemsAreNotAvailableAndTheUserStaysUnpaid() throws Exception {
		String userId = signedIn(false).userId;
		SolveLorHomeActivity home = openDonateTab().get();
		String[] items = {"donation1", "donation5", "donation20"};
		for (int i = 0; i < ROWS.length; i++) {
			// Cleared so the toast read below can only come from this row's purchase.
			ShadowToast.reset();
			home.findViewById(ROWS[i]).performClick();
			Intent buy = shadowOf(home).getNextStartedActivity();
			assertEquals(PurchaseItemActivity.class.getName(), buy.getComponent().getClassName());
			assertEquals(items[i], buy.getStringExtra("itemId"));
			// No billing service is bound in this test, so no store screen starts: the 0 and null
			// store answer go unused and the screen finishes cancelled.
			assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase(home, buy, 0, null)).getResultCode());
			assertEquals("Sorry buying a passport is not available at this current time", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("false", Utils.getDataFromPreferences("IS_PURCHASE", ""));
		assertEquals("false", serverPurchaseStatus(userId));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ad_view).getVisibility());
	}

	@Test
	public void aPaidPurchaseIsRecordedAndHidesTheAdAndTheRows() throws Exception {
		bindBillingService();
		String userId = signedIn(false).userId;
		SolveLorHomeActivity home = openDonateTab().get();
		// The ebook row sells donation5, matching productId in the purchase data below.
		home.findViewById(R.id.lin_ad_ebook).performClick();
		// The store's success answer: response code 0, the purchase JSON and its signature, under
		// the extra names the screen reads.
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1\",\"packageName\":\"com.solvelor.app\",\"productId\":\"donation5\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
		PurchaseItemActivity screen = purchase(home, shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, paid);

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The screen passes the store's orderId, GPA.1, on to home as ORDER_ID.
		assertEquals("GPA.1", shadowOf(screen).getResultIntent().getStringExtra("ORDER_ID"));
		assertEquals("Thank you for your purchase", ShadowToast.getTextOfLatestToast());
		assertEquals("true", Utils.getDataFromPreferences("IS_PURCHASE", ""));
		assertEquals("true", serverPurchaseStatus(userId));
		// Home hides the ad and every purchase row straight after the purchase, without being
		// reopened.
		assertEquals(View.GONE, home.findViewById(R.id.ad_view).getVisibility());
		for (int row : ROWS) {
			assertEquals(View.GONE, home.findViewById(row).getVisibility());
		}
	}

	@Test
	public void refusedOrCancelledPurchasesLeaveTheUserUnpaid() throws Exception {
		BillingService service = bindBillingService();
		String userId = signedIn(false).userId;
		SolveLorHomeActivity home = openDonateTab().get();

		// Billing not supported for this account: the same "not available" message.
		service.supported = 3;
		ShadowToast.reset();
		home.findViewById(R.id.lin_ad_app).performClick();
		// Unsupported billing starts no store screen and ends with the same toast as having no
		// service.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase(home, shadowOf(home).getNextStartedActivity(), 0, null)).getResultCode());
		assertEquals("Sorry buying a passport is not available at this current time", ShadowToast.getTextOfLatestToast());

		// The user backs out of the store's buy screen, or the store answers with an error code.
		service.supported = 0;
		// Paired by index with results: RESULT_CANCELED with no data is the back-out, RESULT_OK
		// with RESPONSE_CODE 7 is the error answer; both must still finish the screen cancelled.
		Intent[] answers = {null, new Intent().putExtra("RESPONSE_CODE", 7)};
		int[] results = {Activity.RESULT_CANCELED, Activity.RESULT_OK};
		for (int i = 0; i < answers.length; i++) {
			home.findViewById(R.id.lin_ad_gift).performClick();
			assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase(home, shadowOf(home).getNextStartedActivity(), results[i], answers[i])).getResultCode());
		}
		assertEquals("false", Utils.getDataFromPreferences("IS_PURCHASE", ""));
		assertEquals("false", serverPurchaseStatus(userId));
		assertEquals(View.VISIBLE, home.findViewById(R.id.lin_ad_gift).getVisibility());
	}

	/** Plays the system's permission screen: checks that it asks for CALL_PHONE and answers it. */
	private static void answerCallPermission(Activity home, int answer) {
		// Activity.requestPermissions goes out as a started activity with
		// ACTION_REQUEST_PERMISSIONS, which is how the request is seen here.
		Intent ask = shadowOf(home).getNextStartedActivity();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
		String[] permissions = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, permissions);
		// A result carrying the names and results extras makes the activity dispatch
		// onRequestPermissionsResult with the given answer.
		shadowOf(home).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
	}

	@Test
	public void callAsksForThePhonePermissionAndMailGoesToTheDonationsAddress() throws Exception {
		signedIn(false);
		SolveLorHomeActivity home = openDonateTab().get();
		Application application = RuntimeEnvironment.getApplication();

		// Denied: no call, a message.
		home.findViewById(R.id.lin_donate).performClick();
		answerCallPermission(home, PackageManager.PERMISSION_DENIED);
		assertEquals("Phone permission denied", ShadowToast.getTextOfLatestToast());

		// Granted: the call is placed to the contact number.
		home.findViewById(R.id.lin_donate).performClick();
		// Granted to the application as well, so a permission check made when the call is placed
		// agrees with the answer.
		shadowOf(application).grantPermissions(Manifest.permission.CALL_PHONE);
		answerCallPermission(home, PackageManager.PERMISSION_GRANTED);
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + application.getString(R.string.contact_phone_number), call.getDataString());

		home.findViewById(R.id.tv_contact).performClick();
		// The started intent wraps the mail in EXTRA_INTENT, as a chooser does, so the mail is
		// read from there.
		Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{application.getString(R.string.donations_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
