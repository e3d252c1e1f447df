/*
 * Lists seven prayer-time calculation conventions, each with a title, a description and an id
 * string from "0" to "6". The row whose id matches the saved PRAYER_ID is flagged before the
 * adapter is built, so the list opens with the current choice marked. The activity only reads that
 * preference and writes nothing itself; the back image closes it.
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

import com.solvelor.Adapter.PrayerTimeConventionsAdapter;
import com.solvelor.Model.PrayerTimeConventions;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import java.util.ArrayList;

public class PrayerTimeConventionsActivity extends Activity implements View.OnClickListener
{

	/*-- layout View --*/
	private ImageView imgBack;
	/**
	 * The ListView that shows the conventions, found in initializeView.
	 */
	private ListView  listView;

	/**
	 * Built once in setDataToList from the list below.
	 */
	private PrayerTimeConventionsAdapter adapter;
	/*-- Array List of the items to be shown in the ListView--*/
	private ArrayList<PrayerTimeConventions>list=new ArrayList<PrayerTimeConventions>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
		}
		// The layout must be set before initializeView, because findViewById searches it.
		setContentView(R.layout.items_prayer_time_conventions);
		/*-- Initialization --*/
		initializeView();
		/*-- OnClickListener for all views --*/
		setClickListeners();
		/*-- Setting adapter --*/
		setDataToList();

	}
	/*------------------------------------
	*         Initialize Views
	 *-----------------------------------*/
	private void initializeView()
	{
		imgBack=(ImageView)findViewById(R.id.img_back);
		listView=(ListView)findViewById(R.id.list_view);
	}
	/*-----------------------------------
	*         OnClickListener
	*-----------------------------------*/
	private void setClickListeners()
	{
		/*-- Setting onClickListener on views --*/
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_back:
				finish();
				break;
		}
	}
    /*----------------------------------------------------
     *            Setting Adapter to the ListView
    * ---------------------------------------------------
    * */
	private void setDataToList()
	{
		/*-- Adding the available conventions to the list--*/
		list.add(new PrayerTimeConventions(getResources().getString(R.string.prayer_mwl),getResources().getString(R.string.prayer_mwll),"0"));
		// The ids follow the order of the adds, so each row's id equals its index in list.
		list.add(new PrayerTimeConventions(getResources().getString(R.string.prayer_isna),getResources().getString(R.string.prayer_isnaa),"1"));
		list.add(new PrayerTimeConventions(getResources().getString(R.string.prayer_egypt),getResources().getString(R.string.prayer_egyptt),"2"));
		list.add(new PrayerTimeConventions(getResources().getString(R.string.prayer_umm),getResources().getString(R.string.prayer_ummm),"3"));
		list.add(new PrayerTimeConventions(getResources().getString(R.string.prayer_karachi),getResources().getString(R.string.prayer_karachii),"4"));
		list.add(new PrayerTimeConventions(getResources().getString(R.string.prayer_tehran),getResources().getString(R.string.prayer_tehrann),"5"));
		list.add(new PrayerTimeConventions(getResources().getString(R.string.prayer_shia),getResources().getString(R.string.prayer_shiaa),"6"));
		/*-- Setting mark on correct  conventions in the list--*/
		for (int i=0;i<list.size();i++) {
			// Matching ignores case. If nothing is saved, the default "" matches no id and no row
			// is marked. The break leaves at most one row marked.
			if (list.get(i).id.equalsIgnoreCase(Utils.getDataFromPreferences("PRAYER_ID",""))){
				list.get(i).isSelected=true;
				break;
			}
		}
		/*-- Setting list adapter --*/
		adapter=new PrayerTimeConventionsAdapter(this,list);
		// isSelected is set before the adapter is attached, so the first display already shows the
		// mark.
		listView.setAdapter(adapter);

	}

}
