/*
 * Holds one shared constant string for the in-app purchase package.
 */
package com.solvelor.InAppPurchase;

public class AppProperties{

	public static final String BASE_64_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

}
