package com.solvelor.InAppPurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase returned by the billing flow: its original JSON, its signature and the fields read from the JSON.
 */
public class Purchase
{
	private String mOriginalJson;
	private String mSignature;
	private String mOrderId;
	private String mPackageName;
	private String mSku;

	public Purchase(String originalJson, String signature) throws JSONException
	{
		mOriginalJson = originalJson;
		mSignature = signature;
		JSONObject json = new JSONObject(originalJson);
		mOrderId = json.optString("orderId");
		mPackageName = json.optString("packageName");
		mSku = json.optString("productId");
	}

	public String getOriginalJson()
	{
		return mOriginalJson;
	}

	public String getSignature()
	{
		return mSignature;
	}

	public String getOrderId()
	{
		return mOrderId;
	}

	public String getPackageName()
	{
		return mPackageName;
	}

	public String getSku()
	{
		return mSku;
	}
}
