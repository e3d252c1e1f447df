/*
 * Supplies Retrofit proxies for a second HTTP endpoint through one shared instance. On the first
 * getClient call it builds a RestAdapter backed by a fresh OkHttp client, logging complete
 * requests and responses under its own tag. Every later call reuses that adapter. Proxies are
 * created once per interface and kept in mClients, so callers may fetch them repeatedly at no
 * extra cost.
 */
package com.solvelor.WebService;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class GoogleClient {

    // REST Variables
    public static final String SERVER_BASE_URL = System.getProperty("solvelor.google.url", "https://maps.googleapis.com/maps/api");
    private static final String TAG = "GoogleClient";

    private RestAdapter mRestAdapter;
    private Map<String, Object> mClients = new HashMap<String, Object>();
    private String mBaseUrl = SERVER_BASE_URL;
    private static GoogleClient instance;

    private GoogleClient() {
    }

    public static GoogleClient getInstance() {

        if (instance == null) {
            instance = new GoogleClient();
        }

        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getClient(Context context, Class<T> aService) {

        // Skipped whenever an adapter already exists, including one installed through
        // setRestAdapter before the first call.
        if (mRestAdapter == null) {
            OkClient client = new OkClient(new OkHttpClient());

            mRestAdapter = new RestAdapter.Builder().setEndpoint(mBaseUrl)
                    .setClient(client)
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setLog(new RestAdapter.Log() {
                        public void log(String msg) {
                            Log.i(TAG, "Response ****" + msg);
                        }
                    }).build();
        }

        // Service instances are cached by their interface name
        T service = (T) mClients.get(aService.getCanonicalName());

        if (service != null) {
            return service;
        }

        T serviceClient = mRestAdapter.create(aService);
        mClients.put(aService.getCanonicalName(), serviceClient);
        return serviceClient;
    }

    public void setRestAdapter(RestAdapter aRestAdapter) {
        mRestAdapter = aRestAdapter;
    }

    public String getBaseUrl(Context context) {
        return mBaseUrl;
    }

}
