/*
 * Static helpers for the app's SharedPreferences, the network state, email checks, toasts, the
 * soft keyboard and an OK/Cancel dialog. Every preference call goes through prefs(), which fetches
 * the shared instance from PrayOnTimeMyApplication. Writes use apply(), so reads see the new value
 * at once while the disk write happens in the background.
 */
package com.solvelor.Widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solvelor.app.PrayOnTimeMyApplication;

/**
 * What: Static helpers for the stored settings, the connection, input checks and small dialogs.
 */
public class Utils {

    private static SharedPreferences prefs() {
        return PrayOnTimeMyApplication.getSharedPreferences();
    }

    /**
     * Each getter returns the default when the key is missing; a key saved with another type makes
     * the getter throw ClassCastException.
     */
    public static String getDataFromPreferences(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void saveDataToPreferences(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getIntegerFromPreferences(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void saveIntegerToPreferences(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBooleanFromPreferences(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void saveBooleanToPreferences(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives false without any further check.
        return info != null && info.isConnected();
    }

    public static boolean getConnectionStatus(Context context) {
        return isOnline(context);
    }

    public static boolean isEmailValid(String email) {
        // Null gives false; otherwise the whole string, not just a part of it, must match the
        // platform email pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showToast(Context context, String message) {
        // A null message shows no toast.
        if (message != null)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hide_keyboard_from(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies only the window token that names which window's keyboard to hide.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showDialogWithOkAndCancel(Context context, String message, DialogInterface.OnClickListener onOk) {
        // Cancel has no listener and only closes the dialog; onOk runs when OK is pressed.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static String getNewTimeStamp(Context context) {
        return String.valueOf(System.currentTimeMillis());
    }
}
