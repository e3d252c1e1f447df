/*
 * Shows one server-hosted help page in a WebView, chosen by the optional NAVIGATION_TYPE extra,
 * with a matching title. Offline, the WebView is hidden and a "No Internet Connection" message is
 * shown instead. The back arrow closes the screen.
 */
package com.solvelor.MenuItems;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelor.Widget.Utils;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.app.R;

public class HelpActivity extends Activity implements View.OnClickListener {
    private WebView mWebView;
    private ImageView imgBack;
    private Activity mActivity;
    private TextView tvTitle, tvMessage;
    /**
     * Defaults to "" so a missing extra falls through to the general help page.
     */
    private String navigationType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.
                    FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
        }
        setContentView(R.layout.activity_help);
        mActivity = this;
        // Must run before initializeView, whose setDataToWebView reads navigationType.
        getIntentData();
        initializeView();
        setClickListeners();
    }

    private void initializeView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        mWebView = (WebView) findViewById(R.id.web_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        // The offline branch still calls setDataToWebView so the title is set, but it hides the
        // WebView and shows the message text.
        if (Utils.isOnline(mActivity)) {
            mWebView.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            setDataToWebView();
        } else {
            setDataToWebView();
            tvMessage.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            tvMessage.setText("No Internet Connection");
        }
    }

    /**
     * Matching ignores case. For example, "missed_prayer" loads missedprayer.html with the
     * missed-prayer title. "HOME" and any unknown value both load help.html.
     */
    private void setDataToWebView() {
        if (navigationType.equalsIgnoreCase("HOME")) {
            mWebView.loadUrl(ServiceClient.SERVER_BASE_URL_WEBPAGES + "help.html");
            tvTitle.setText(getString(R.string.help));
        } else if (navigationType.equalsIgnoreCase("TODAY_SECTION")) {
            mWebView.loadUrl(ServiceClient.SERVER_BASE_URL_WEBPAGES + "todayinfo.html");
            tvTitle.setText(getString(R.string.today_section));
        } else if (navigationType.equalsIgnoreCase("MISSED_PRAYER")) {
            mWebView.loadUrl(ServiceClient.SERVER_BASE_URL_WEBPAGES + "missedprayer.html");
            tvTitle.setText(getString(R.string.missed_info));
        } else if (navigationType.equalsIgnoreCase("MASJID_LOCATOR")) {
            mWebView.loadUrl(ServiceClient.SERVER_BASE_URL_WEBPAGES + "masjidlocator.html");
            tvTitle.setText(getString(R.string.masjid_info));
        } else if (navigationType.equalsIgnoreCase("TRENDS_SECTION")) {
            mWebView.loadUrl(ServiceClient.SERVER_BASE_URL_WEBPAGES + "trendssection.html");
            tvTitle.setText(getString(R.string.trends_info));
        } else {
            mWebView.loadUrl(ServiceClient.SERVER_BASE_URL_WEBPAGES + "help.html");
            tvTitle.setText(getString(R.string.help));
        }
    }

    private void getIntentData() {
        if (getIntent().hasExtra("NAVIGATION_TYPE")) {
            navigationType = getIntent().getStringExtra("NAVIGATION_TYPE");
        }
    }

    private void setClickListeners() {
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                mActivity.finish();
                break;
        }
    }
}
