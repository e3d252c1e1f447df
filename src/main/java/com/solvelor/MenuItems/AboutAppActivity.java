/*
 * Fills two text views once in onCreate and leaves them unchanged; the back image finishes the
 * screen.
 */
package com.solvelor.MenuItems;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelor.app.R;

/**
 * About screen: the app's name and version as the PackageManager reports them.
 */
public class AboutAppActivity extends Activity implements View.OnClickListener
{
	private Activity mActivity;
	private ImageView imgBack;
	private TextView tvAppName, tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from Lollipop on, and it takes effect only with the
		// system-bar-backgrounds flag set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.
					FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
		}
		setContentView(R.layout.activity_about_app);
		mActivity = this;
		initializeView();
		// Must come after initializeView, because it writes into the views that call looks up.
		setAppDetails();
		imgBack.setOnClickListener(this);
	}

	private void initializeView()
	{
		imgBack = (ImageView) findViewById(R.id.img_back);
		tvAppName = (TextView) findViewById(R.id.tv_app_name);
		tvVersion = (TextView) findViewById(R.id.tv_version);
	}

	private void setAppDetails()
	{
		PackageManager packageManager = getPackageManager();
		tvAppName.setText(packageManager.getApplicationLabel(getApplicationInfo()));
		try
		{
			String versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
			// The string resource places the version name into its format argument.
			tvVersion.setText(getString(R.string.about_screen_version, versionName));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package lookup fails, the version line is hidden rather than shown without a
			// version.
			tvVersion.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_back:
				mActivity.finish();
				break;
		}
	}
}
