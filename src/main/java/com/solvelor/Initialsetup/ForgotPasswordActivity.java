/*
 * Sends a password-reset request for the email the user types in. onCreate tints the status bar,
 * loads the layout, binds the views and routes the back image and the reset button to onClick. A
 * tap on reset goes through callAsyncForCheck, which calls the service only when the email passes
 * Utils.isEmailValid and the device is online. The Retrofit callback then hides the progress bar
 * and shows the server's message, and it closes the screen only when the status is "success".
 */
package com.solvelor.Initialsetup;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvelor.Model.ForgotPasswordResponse;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private ProgressBar mProgressBar;

    private ImageView imgBack;
    private EditText edtEmail;
    private Button btnResetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
        }
        setContentView(R.layout.initial_forgot_password);
        mActivity = this;
        initializeView();
        setClickListeners();
    }

    private void initializeView() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        imgBack = (ImageView) findViewById(R.id.img_back);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        btnResetPassword = (Button) findViewById(R.id.btn_reset_password);
    }

    private void setClickListeners() {
        imgBack.setOnClickListener(this);
        btnResetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reset_password:
                callAsyncForCheck();
                break;
            case R.id.img_back:
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * An invalid email or a missing connection returns here without a service call and without a
     * toast.
     */
    private void callAsyncForCheck() {
        if (Utils.isEmailValid(edtEmail.getText().toString())) {
            if (Utils.isOnline(mActivity)) {
                forgotPasswordApiCall();
            }
        }
    }

    private void forgotPasswordApiCall(){
        // Both callback branches hide the progress bar again, so it stays visible only while the
        // request is pending.
        mProgressBar.setVisibility(View.VISIBLE);
        ServiceClient.getInstance().getClient(mActivity,
                WebserviceBuilder.InitialSetUp.class).forgotPassword(
                edtEmail.getText().toString(),
                new Callback<ForgotPasswordResponse>() {
            @Override
            public void success(ForgotPasswordResponse mForgotPasswordResponse, Response response) {
                mProgressBar.setVisibility(View.GONE);
                // A null body only hides the progress bar and leaves the screen open.
                if (mForgotPasswordResponse != null) {
                    // The match ignores case, so "SUCCESS" also closes the screen. Any other
                    // status shows the message and keeps the screen open so the user can try
                    // again.
                    if(mForgotPasswordResponse.status.equalsIgnoreCase("success")) {
                        Utils.showToast(mActivity,""+mForgotPasswordResponse.message);
                        mActivity.finish();
                    } else {
                        Utils.showToast(mActivity,""+mForgotPasswordResponse.message);
                    }
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                mProgressBar.setVisibility(View.GONE);
                Utils.showToast(mActivity, "error " + retrofitError.getMessage());
            }
        });
    }

}
