/*
 * Change-password form: old, new and confirm fields, a save button and a back arrow. Save
 * validates the fields and, when online, sends the stored USER_ID with the old and new passwords
 * through the Retrofit InitialSetUp client. A result code of 200 opens the home screen as a fresh
 * task; any other code only shows the server message.
 */
package com.solvelor.MenuItems;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Model.ChangePasswordResponse;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private EditText edtOldPassword, edtChangePassword, edtConfirmPassword;
    private ImageView imgBack;
    private Button btnSave;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.
                    FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
        }
        setContentView(R.layout.items_change_password);
        mActivity = this;
        initializeView();
        setClickListeners();
    }

    private void initializeView(){
        imgBack = (ImageView) findViewById(R.id.img_back);
        edtOldPassword = (EditText) findViewById(R.id.edt_old_password);
        edtChangePassword = (EditText) findViewById(R.id.edt_password);
        edtConfirmPassword = (EditText) findViewById(R.id.edt_confirm_password);
        btnSave = (Button) findViewById(R.id.btn_save);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }
    private void setClickListeners(){
        imgBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                checkValidation();
                break;
            case R.id.img_back:
                mActivity.finish();
                break;
        }
    }
    /**
     * Checks run in order: old filled, new filled, confirm filled, new equals confirm, device
     * online. The first failing check shows its toast and stops. Example: old "a", new "abc",
     * confirm "abd" shows the unmatched toast. Only emptiness and equality are checked, so spaces
     * count as input.
     */
    private void checkValidation() {
        if (edtOldPassword.getText().length() > 0) {
            if (edtChangePassword.getText().length() > 0) {
                if (edtConfirmPassword.getText().length() > 0) {
                    if (edtChangePassword.getText().toString().
                            equals(edtConfirmPassword.getText().toString())) {
                        if (Utils.isOnline(mActivity)) {
                            changePasswordApiCall();
                        } else {
                            Utils.showToast(mActivity, "No Internet Connection");
                        }
                    } else {
                        Utils.showToast(mActivity, getResources().
                                getString(R.string.toast_password_unmatched));
                    }
                } else {
                    Utils.showToast(mActivity, getResources().
                            getString(R.string.toast_confirm_password));
                }
            } else {
                Utils.showToast(mActivity, getResources().
                        getString(R.string.toast_new_password));
            }
        } else {
            Utils.showToast(mActivity, getResources().
                    getString(R.string.toast_old_password));
        }
    }
    private void changePasswordApiCall() {
        // Shown before the request and hidden again in both success and failure callbacks.
        progressBar.setVisibility(View.VISIBLE);
        WebserviceBuilder.InitialSetUp initialSetUp = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class);
        // USER_ID defaults to "", which is sent as is if no user is stored.
        initialSetUp.changePassword(Utils.getDataFromPreferences("USER_ID", ""), edtOldPassword.getText().toString(), edtChangePassword.getText().toString(), new Callback<ChangePasswordResponse>() {
            @Override
            public void success(ChangePasswordResponse changePasswordResponse, Response response) {
                progressBar.setVisibility(View.GONE);
                // With a null response the spinner is hidden but no message is shown.
                if (response != null) {
                    checkStatusForResponse(changePasswordResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                Utils.showToast(mActivity, error.getMessage());
            }
        });
    }

    private void checkStatusForResponse(ChangePasswordResponse changePasswordResponse) {
        // The code is converted with Integer.valueOf, and only 200 counts as success. The "" +
        // message concatenation shows the text "null" when the server sends no message.
        if (Integer.valueOf(changePasswordResponse.code) != 200) {
            Utils.showToast(mActivity, "" + changePasswordResponse.message);
        } else {
            Utils.showToast(mActivity, "" + changePasswordResponse.message);
            Intent intent = new Intent(mActivity, SolveLorHomeActivity.class);
            // CLEAR_TASK with NEW_TASK makes the home screen the only activity in the task, so
            // back cannot return to this form or earlier screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("NAVIGATION_TYPE", "LOGIN");
            startActivity(intent);
            mActivity.finish();
        }
    }

}
