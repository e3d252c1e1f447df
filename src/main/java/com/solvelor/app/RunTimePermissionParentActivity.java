/*
 * Abstract activity that asks for a group of runtime permissions and reports a single yes or no to
 * the subclass. A subclass calls grantPermissions and implements onPermissionGranted. Below API
 * 23, or when all are already held, the answer comes at once with true. Otherwise the system
 * dialog is shown, and onRequestPermissionsResult later reports true only if every permission was
 * granted.
 */
package com.solvelor.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public abstract class RunTimePermissionParentActivity extends Activity {

    private static final String TAG = RunTimePermissionParentActivity.class.getName();


    protected void grantPermissions(String[] manifestPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int counter = 0;

            for (String permission : manifestPermission) {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
                    counter++;
            }

            // Any missing permission re-requests the whole array with request code 1. An empty
            // array gives 0 == 0 and reports true.
            if (counter != manifestPermission.length)
                ActivityCompat.requestPermissions(this, manifestPermission, 1);
            else
                onPermissionGranted(true);

        } else {
            onPermissionGranted(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int granted = 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED)
                granted++;
        }

        // Results are empty when the request was interrupted; granted only when every one is
        if (grantResults.length > 0 && granted == grantResults.length) {
            // Logs only the first permission and its result.
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);

            onPermissionGranted(true);

        } else {
            onPermissionGranted(false);
        }
    }

    public abstract void onPermissionGranted(boolean permissionGranted);

}
