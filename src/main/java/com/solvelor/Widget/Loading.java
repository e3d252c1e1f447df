/*
 * showLoading calls hideLoading first, so the static field holds at most one non-cancelable
 * progress dialog; hideLoading dismisses it if it is showing and always clears the field.
 */
package com.solvelor.Widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * What: One modal progress dialog for the whole app.
 */
public class Loading {

    private static ProgressDialog progressDialog;

    public static void showLoading(Context context, String message) {
        hideLoading();
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }
}
