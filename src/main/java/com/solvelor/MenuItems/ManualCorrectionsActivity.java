/*
 * Lets the user set a minute offset for each of five prayers and applies it straight away.
 * onCreate loads two parallel resource arrays: items holds the labels shown in the dialog, and
 * itemsValues holds the minute values at the same indexes. Tapping a row finds the row's current
 * value in itemsValues so the dialog can preselect it. dialogManager then writes the chosen value
 * into list and calls saveDataIntoPreferences. For a nonzero offset, saveDataIntoPreferences
 * recomputes that prayer's time from its stored start time, stores it, refreshes the widget and
 * reschedules the alarm if the time is still ahead.
 */
package com.solvelor.MenuItems;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvelor.Adapter.ManualCorrectionsAdapter;
import com.solvelor.AppWidget.MyWidgetProvider;
import com.solvelor.Model.ManualCorrections;
import com.solvelor.Service.AlarmGenerator;
import com.solvelor.Service.AlarmReceiver;
import com.solvelor.Service.AlarmStopper;
import com.solvelor.Timing.DateFormatter;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayOnTimeMyApplication;
import com.solvelor.app.R;

import java.util.ArrayList;
import java.util.Date;

public class ManualCorrectionsActivity extends Activity implements View.OnClickListener
{
	private ImageView imgBack;
	private Activity mActivity;
	private ListView listView;
	/**
	 * Dialog labels from R.array.time; entry i labels itemsValues.get(i), so both resource arrays
	 * must have the same length and order.
	 */
	private String items[];
	/**
	 * Row indexes in list; they hold only because setDataToList adds the prayers in this same
	 * order.
	 */
	private static final int LIST_POSITION_FAJR=0;
	private static final int LIST_POSITION_DUHUR=1;
	private static final int LIST_POSITION_ASR=2;
	private static final int LIST_POSITION_MAGHRIB=3;
	private static final int LIST_POSITION_ISHA=4;
	/**
	 * Static, so the last chosen index is shared by every instance of this activity in the process
	 * and carries over to the next dialog.
	 */
	private static int selectedIndex=59;//initial selection index for default dialog's selected value
	private ManualCorrectionsAdapter adapter;
	/**
	 * Minute offsets from R.array.time_values, boxed so they can be compared with a row's stored
	 * time and assigned back to it.
	 */
	private ArrayList<Integer> itemsValues;

	/*-- Array List of the items to be shown in the ListView--*/
	private ArrayList<ManualCorrections>list=new ArrayList<ManualCorrections>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.theme_faint));}

		setContentView(R.layout.items_manual_corrections);
		/*-- Initialization --*/
		itemsValues=new ArrayList<>();
		mActivity=this;
		// Loading items and itemsValues before setDataToList matters, because the adapter and the
		// click handler both read them.
		items=getResources().getStringArray(R.array.time);
		int[] timeValues=getResources().getIntArray(R.array.time_values);
		for (int i=0;i<timeValues.length;i++)
		itemsValues.add(timeValues[i]);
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
				mActivity.finish();
				break;
		}

	}

	/*----------------------------------------------------
	*            Setting Adapter to the ListView
	* ---------------------------------------------------
	* */
	private void setDataToList()
	{
		/*-- Adding saved corrections of each prayer to the list--*/
		list.add(new ManualCorrections(getResources().getString(R.string.trends_fajr),Utils.getIntegerFromPreferences("FAJR_MINUTES_UPDATE",0)));
		// Each add lands at the index named by its LIST_POSITION constant, which
		// saveDataIntoPreferences switches on. A prayer with no saved offset shows 0.
		list.add(new ManualCorrections(getResources().getString(R.string.trends_duhur),Utils.getIntegerFromPreferences("DUHUR_MINUTES_UPDATE",0)));
		list.add(new ManualCorrections(getResources().getString(R.string.trends_asr),Utils.getIntegerFromPreferences("ASR_MINUTES_UPDATE",0)));
		list.add(new ManualCorrections(getResources().getString(R.string.trends_maghrib),Utils.getIntegerFromPreferences("MAGHRIB_MINUTES_UPDATE",0)));
		list.add(new ManualCorrections(getResources().getString(R.string.trends_isha),Utils.getIntegerFromPreferences("ISHA_MINUTES_UPDATE",0)));
		/*-- Setting list adapter --*/
		adapter=new ManualCorrectionsAdapter(mActivity,list,itemsValues,items);
		// The adapter gets the same list object, so later changes to list.get(position).time show
		// up after notifyDataSetChanged.
		listView.setAdapter(adapter);
		/*-- Setting item click listener to the list  --*/

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// If the saved offset matches no entry of itemsValues, selectedIndex keeps its
				// previous value and the dialog preselects that.
				ManualCorrections correction=(ManualCorrections)parent.getItemAtPosition(position);
				/*-- to know previous value in the dialog--*/
				for (int i=0;i<itemsValues.size();i++)
					if (itemsValues.get(i)==correction.time)
					{
						// For example, if itemsValues is [-10, -5, 0, 5] and the row holds 5,
						// selectedIndex becomes 3.
						selectedIndex=i;
						break;
					}
				// The row position goes to the dialog so the choice is written to the right row
				// and the right preference key.
				dialogManager(position);

			}

		});
	}
	/*----- Dialog with single choice item and set the chosen value in the list on selection--------*/
	private void dialogManager(final int position)
	{
		// One-tap single-choice dialog: picking an entry applies it at once, and Cancel closes it
		// with nothing changed.
		new AlertDialog.Builder(mActivity)
			.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Kept in the static field so the next dialog opens on this choice.
					selectedIndex=which;
					// The label index which maps to its minute value through itemsValues; the row
					// is updated before saving because saveDataIntoPreferences reads the value
					// back from list.
					list.get(position).time=itemsValues.get(selectedIndex);
					/*-- Notifying list adapter that data has been changed --*/
					adapter.notifyDataSetChanged();
					// The dialog is dismissed before the preference and alarm work runs.
					dialog.dismiss();
					/*-- applying the correction in the app--*/
					saveDataIntoPreferences(position);
				}
			})
			.setNegativeButton(getResources().getString(R.string.setting_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
	}
	/*-- Apply time corrections into app --*/
private void saveDataIntoPreferences(int position)
{
	// Set before the switch, so it is raised even when the chosen offset is 0.
	PrayOnTimeMyApplication.setIsTimeChanged(true);

		// Each case follows one pattern and differs only in its preference keys, prayer name and
		// alarm request code.
		switch (position)
		{
			case LIST_POSITION_FAJR:
				// The offset is saved even when it is 0. With 0, the alarm, UPDATE_FAJR and the
				// widget are left as they were.
				Utils.saveIntegerToPreferences("FAJR_MINUTES_UPDATE",list.get(position).time);
				if (list.get(position).time!=0)
				{
					// The current Fajr alarm is cancelled first, so a time that has already passed
					// leaves no stale alarm behind.
					AlarmStopper.cancelFajrAlarm(mActivity);
					// FAJR_START is a millisecond string. An offset of -5 minutes subtracts 300000
					// ms. With no saved start, the default "0" gives a time near the epoch, which
					// fails the future check below.
					long fajTime=Long.parseLong(Utils.getDataFromPreferences("FAJR_START","0"))+ (list.get(position).time*60000);
					Utils.saveDataToPreferences("UPDATE_FAJR",String.valueOf(fajTime));
					MyWidgetProvider.updateWidget(mActivity);
					// Only a time still ahead gets a new alarm; a past time is only stored and
					// shown on the widget.
					if (fajTime>=System.currentTimeMillis())
					{
						Logger.errorLog("FAJR TIME : "+fajTime);
						Intent intent = new Intent(mActivity, AlarmReceiver.class);
						// A data URI built from the current time makes each intent differ under
						// Intent.filterEquals.
						intent.setData(Uri.parse("timer:" + new Date().getTime()));

						// The displayed time is the stored FAJR_TIME string shifted by the same
						// minute offset.
						intent.putExtra("PRAYER_TIME", DateFormatter.getNewTime24HourFormat(Utils.getDataFromPreferences("FAJR_TIME",""),list.get(position).time));
						intent.putExtra("PRAYER_NAME","FAJR");
						// The adjusted time in milliseconds, the same value the alarm is set for.
						intent.putExtra("SNOOZE_PRAYER_TIME",fajTime);
						// Each prayer has its own request code, so each prayer's alarm is separate
						// from the others.
						AlarmGenerator.setAlarm(mActivity,fajTime,AlarmGenerator.ALARM_FAJR_REQUEST_CODE,intent);
					}
				}
				break;

			case LIST_POSITION_DUHUR:
				// The same steps as Fajr, using the DUHUR keys and request code.
				Utils.saveIntegerToPreferences("DUHUR_MINUTES_UPDATE",list.get(position).time);
				if (list.get(position).time!=0) {
					AlarmStopper.cancelDuhurAlarm(mActivity);
					long duhuTime = Long.parseLong(Utils.getDataFromPreferences("DUHUR_START", "0"))+(list.get(position).time*60000);
					Utils.saveDataToPreferences("UPDATE_DUHUR",String.valueOf(duhuTime));
					MyWidgetProvider.updateWidget(mActivity);
					if (duhuTime>=System.currentTimeMillis()) {
						Logger.errorLog("DUHUR TIME : "+duhuTime);
						Intent intent = new Intent(mActivity, AlarmReceiver.class);
						intent.setData(Uri.parse("timer:" + new Date().getTime()));
						intent.putExtra("PRAYER_TIME", DateFormatter.getNewTime24HourFormat(Utils.getDataFromPreferences("DUHUR_TIME",""),list.get(position).time));
						intent.putExtra("PRAYER_NAME","DUHUR");
						intent.putExtra("SNOOZE_PRAYER_TIME",duhuTime);
						AlarmGenerator.setAlarm(mActivity, duhuTime, AlarmGenerator.ALARM_DUHUR_REQUEST_CODE, intent);
					}
				}
				break;

			// The same steps as Fajr, using the ASR keys and request code.
			case LIST_POSITION_ASR:
				Utils.saveIntegerToPreferences("ASR_MINUTES_UPDATE",list.get(position).time);
				if (list.get(position).time!=0) {
					AlarmStopper.cancelAsrAlarm(mActivity);
					long asrTime = Long.parseLong(Utils.getDataFromPreferences("ASR_START", "0"))+(list.get(position).time*60000);
					Utils.saveDataToPreferences("UPDATE_ASR",String.valueOf(asrTime));
					MyWidgetProvider.updateWidget(mActivity);
					if (asrTime>=System.currentTimeMillis()) {
						Logger.errorLog("ASR TIME : "+asrTime);
						Intent intent = new Intent(mActivity, AlarmReceiver.class);
						intent.setData(Uri.parse("timer:" + new Date().getTime()));
						intent.putExtra("PRAYER_TIME", DateFormatter.getNewTime24HourFormat(Utils.getDataFromPreferences("ASR_TIME",""),list.get(position).time));
						intent.putExtra("PRAYER_NAME","ASR");
						intent.putExtra("SNOOZE_PRAYER_TIME",asrTime);
						AlarmGenerator.setAlarm(mActivity, asrTime, AlarmGenerator.ALARM_ASR_REQUEST_CODE, intent);
					}
				}
				break;

			// The same steps as Fajr, using the MAGHRIB keys and request code.
			case LIST_POSITION_MAGHRIB:
				Utils.saveIntegerToPreferences("MAGHRIB_MINUTES_UPDATE",list.get(position).time);
				if (list.get(position).time!=0) {
					AlarmStopper.cancelMaghribAlarm(mActivity);
					long magTime = Long.parseLong(Utils.getDataFromPreferences("MAGHRIB_START", "0"))+(list.get(position).time*60000);
					Utils.saveDataToPreferences("UPDATE_MAGHRIB",String.valueOf(magTime));
					MyWidgetProvider.updateWidget(mActivity);
					if (magTime>=System.currentTimeMillis()) {
						Logger.errorLog("MAGHRIB TIME : "+magTime);
						Intent intent = new Intent(mActivity, AlarmReceiver.class);
						intent.setData(Uri.parse("timer:" + new Date().getTime()));
						intent.putExtra("PRAYER_TIME", DateFormatter.getNewTime24HourFormat(Utils.getDataFromPreferences("MAGHRIB_TIME",""),list.get(position).time));
						intent.putExtra("PRAYER_NAME","MAGHRIB");
						intent.putExtra("SNOOZE_PRAYER_TIME",magTime);
						AlarmGenerator.setAlarm(mActivity, magTime, AlarmGenerator.ALARM_MAHGRIB_REQUEST_CODE, intent);
					}
				}
				break;
			// The same steps as Fajr, using the ISHA keys and request code.
			case LIST_POSITION_ISHA:
				Utils.saveIntegerToPreferences("ISHA_MINUTES_UPDATE",list.get(position).time);
				if (list.get(position).time!=0) {
					AlarmStopper.cancelIshaAlarm(mActivity);
					long ishaTime = Long.parseLong(Utils.getDataFromPreferences("ISHA_START", "0"))+(list.get(position).time*60000);
					Utils.saveDataToPreferences("UPDATE_ISHA",String.valueOf(ishaTime));
					MyWidgetProvider.updateWidget(mActivity);
					if (ishaTime>=System.currentTimeMillis()) {
						Logger.errorLog("ISHA TIME : "+ishaTime);
						Intent intent = new Intent(mActivity, AlarmReceiver.class);
						intent.setData(Uri.parse("timer:" + new Date().getTime()));
						intent.putExtra("PRAYER_TIME", DateFormatter.getNewTime24HourFormat(Utils.getDataFromPreferences("ISHA_TIME",""),list.get(position).time));
						intent.putExtra("PRAYER_NAME","ISHA");
						intent.putExtra("SNOOZE_PRAYER_TIME",ishaTime);
						AlarmGenerator.setAlarm(mActivity, ishaTime, AlarmGenerator.ALARM_ISHA_REQUEST_CODE, intent);
					}

				}
				break;
		}
	}
}
