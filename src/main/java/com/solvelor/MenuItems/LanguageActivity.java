/*
 * Both ways out, the back image and the system back key, go through closeScreen, so the result
 * code is decided the same way for each. The English string is the default wherever the preference
 * is read.
 */
package com.solvelor.MenuItems;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvelor.Adapter.LanguageAdapter;
import com.solvelor.Model.LanguageDetail;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import java.util.ArrayList;

/**
 * Lists English and Arabic with the stored LANGUAGE marked; a tap saves the choice (LanguageAdapter). On
 * leaving, the result is 400 when the stored language changed, so the home screen restarts itself.
 */
public class LanguageActivity extends Activity implements View.OnClickListener
{
	private static final int LANGUAGE_RESULT_CODE = 400;
	private Activity mActivity;
	private ImageView imgBack;
	private ListView listView;
	private String initialLanguage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.
					FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
		}
		setContentView(R.layout.activity_language);
		mActivity = this;
		// Must be read before setLanguageList, because createLanguage marks the rows against it.
		initialLanguage = Utils.getDataFromPreferences("LANGUAGE", getString(R.string.english));
		initializeView();
		setLanguageList();
		imgBack.setOnClickListener(this);
	}

	private void initializeView()
	{
		imgBack = (ImageView) findViewById(R.id.img_back);
		listView = (ListView) findViewById(R.id.list_view);
	}

	private void setLanguageList()
	{
		ArrayList<LanguageDetail> list = new ArrayList<LanguageDetail>();
		list.add(createLanguage(getString(R.string.english)));
		list.add(createLanguage(getString(R.string.arabic)));
		listView.setAdapter(new LanguageAdapter(mActivity, list));
	}

	private LanguageDetail createLanguage(String name)
	{
		LanguageDetail languageDetail = new LanguageDetail();
		languageDetail.name = name;
		// Compared ignoring case, so a stored "english" still marks the English row. A stored
		// value matching neither name leaves no row selected.
		languageDetail.setIsSelected(name.equalsIgnoreCase(initialLanguage));
		return languageDetail;
	}

	/**
	 * Sets result 400 when the language stored by the adapter differs from the one on entry, then closes.
	 */
	private void closeScreen()
	{
		// Uses the same default as onCreate, so an untouched preference compares equal and the
		// result stays RESULT_CANCELED.
		if (!initialLanguage.equalsIgnoreCase(Utils.getDataFromPreferences("LANGUAGE", getString(R.string.english))))
		{
			setResult(LANGUAGE_RESULT_CODE);
		}
		mActivity.finish();
	}

	@Override
	public void onBackPressed()
	{
		// super is not called, so the result is decided by closeScreen before the screen finishes.
		closeScreen();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_back:
				closeScreen();
				break;
		}
	}
}
