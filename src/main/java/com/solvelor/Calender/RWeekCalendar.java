package com.solvelor.Calender;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvelor.app.R;

import java.util.Calendar;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.Weeks;

/**
 * Week strip: the month label, the seven days of one week with today marked, and arrows to the previous and
 * next week. The selected day (today at first) is reported to the CalenderListener when the strip is shown,
 * when a day is tapped and when setDateWeek moves to another date; tapping the month label asks for a picker.
 */
public class RWeekCalendar extends Fragment implements View.OnClickListener
{
	public static final String PACKAGENAME = "packageName";
	public static final String CALENDER_BACKGROUND = "calenderBackground";
	public static final String WEEKCOUNT = "weekCount";
	public static final String CURRENT_DATE_BACKGROUND = "currentDateBackground";
	public static final String PRIMARY_BACKGROUND = "primaryBackground";
	public static final String SECONDARY_BACKGROUND = "secondaryBackground";

	private static final int DAYS_IN_WEEK = 7;

	private CalenderListener mListener;
	private LocalDate mToday;
	private LocalDate mSelectedDate;
	private LocalDate mWeekStart;
	private int mWeekCount;
	private int mCalenderColor, mCurrentDateColor, mPrimaryColor, mSecondaryColor;
	private TextView tvMonth;
	private LinearLayout linDays;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.rweek_calendar, container, false);
		getArgumentsData();
		mToday = LocalDate.now();
		if (mSelectedDate == null)
		{
			mSelectedDate = mToday;
		}
		mWeekStart = getWeekStart(mSelectedDate);
		initializeView(view);
		showWeek();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		notifySelectedDate();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		tvMonth = null;
		linDays = null;
	}

	private void getArgumentsData()
	{
		Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
		mCalenderColor = bundle.getInt(CALENDER_BACKGROUND, Color.WHITE);
		mWeekCount = bundle.getInt(WEEKCOUNT, 0);
		mCurrentDateColor = bundle.getInt(CURRENT_DATE_BACKGROUND, Color.DKGRAY);
		mPrimaryColor = bundle.getInt(PRIMARY_BACKGROUND, Color.BLACK);
		mSecondaryColor = bundle.getInt(SECONDARY_BACKGROUND, Color.GRAY);
	}

	private void initializeView(View view)
	{
		view.setBackgroundColor(mCalenderColor);
		tvMonth = (TextView) view.findViewById(R.id.rweek_month);
		TextView tvPrevious = (TextView) view.findViewById(R.id.rweek_prev);
		TextView tvNext = (TextView) view.findViewById(R.id.rweek_next);
		linDays = (LinearLayout) view.findViewById(R.id.rweek_days);
		tvMonth.setTextColor(mPrimaryColor);
		tvPrevious.setTextColor(mPrimaryColor);
		tvNext.setTextColor(mPrimaryColor);
		tvMonth.setOnClickListener(this);
		tvPrevious.setOnClickListener(this);
		tvNext.setOnClickListener(this);

		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				getResources().getDisplayMetrics());
		for (int i = 0; i < DAYS_IN_WEEK; i++)
		{
			LinearLayout cell = new LinearLayout(getActivity());
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, padding, 0, padding);
			cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			cell.addView(createDayText(12));
			cell.addView(createDayText(16));
			cell.setOnClickListener(this);
			linDays.addView(cell);
		}
	}

	private TextView createDayText(int textSize)
	{
		TextView textView = new TextView(getActivity());
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		return textView;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rweek_month:
				if (mListener != null)
				{
					mListener.onSelectPicker();
				}
				break;
			case R.id.rweek_prev:
				moveWeek(-1);
				break;
			case R.id.rweek_next:
				moveWeek(1);
				break;
			default:
				int index = linDays.indexOfChild(v);
				if (index >= 0)
				{
					mSelectedDate = mWeekStart.plusDays(index);
					showWeek();
					notifySelectedDate();
				}
				break;
		}
	}

	/**
	 * Shows the week before or after the shown one, within WEEKCOUNT weeks centred on today's week.
	 */
	private void moveWeek(int weeks)
	{
		int offset = Weeks.weeksBetween(getWeekStart(mToday), mWeekStart).getWeeks() + weeks;
		if (mWeekCount > 0 && (offset < -(mWeekCount / 2) || offset >= mWeekCount - mWeekCount / 2))
		{
			return;
		}
		mWeekStart = mWeekStart.plusWeeks(weeks);
		showWeek();
	}

	private void showWeek()
	{
		if (linDays == null)
		{
			return;
		}
		LocalDate weekEnd = mWeekStart.plusDays(DAYS_IN_WEEK - 1);
		boolean selectedShown = !mSelectedDate.isBefore(mWeekStart) && !mSelectedDate.isAfter(weekEnd);
		tvMonth.setText((selectedShown ? mSelectedDate : mWeekStart).toString("MMMM yyyy"));
		for (int i = 0; i < DAYS_IN_WEEK; i++)
		{
			LocalDate date = mWeekStart.plusDays(i);
			LinearLayout cell = (LinearLayout) linDays.getChildAt(i);
			TextView tvDayName = (TextView) cell.getChildAt(0);
			TextView tvDayNumber = (TextView) cell.getChildAt(1);
			tvDayName.setText(date.dayOfWeek().getAsShortText().substring(0, 1));
			tvDayNumber.setText(String.valueOf(date.getDayOfMonth()));

			int background = Color.TRANSPARENT;
			int nameColor = mSecondaryColor;
			int numberColor = mPrimaryColor;
			if (date.equals(mToday))
			{
				background = mCurrentDateColor;
				nameColor = mCalenderColor;
				numberColor = mCalenderColor;
			}
			else if (date.equals(mSelectedDate))
			{
				background = mSecondaryColor;
				nameColor = mCalenderColor;
				numberColor = mCalenderColor;
			}
			cell.setBackgroundColor(background);
			cell.setSelected(date.equals(mSelectedDate));
			tvDayName.setTextColor(nameColor);
			tvDayNumber.setTextColor(numberColor);
		}
	}

	private void notifySelectedDate()
	{
		if (mListener != null)
		{
			mListener.onSelectDate(mSelectedDate.toLocalDateTime(LocalTime.MIDNIGHT));
		}
	}

	/**
	 * Returns the first day of the date's week, by the device locale's first day of the week.
	 */
	private LocalDate getWeekStart(LocalDate date)
	{
		// Calendar counts Sunday as 1 and Saturday as 7, Joda counts Monday as 1 and Sunday as 7.
		int firstDay = (Calendar.getInstance().getFirstDayOfWeek() + 5) % DAYS_IN_WEEK + 1;
		return date.minusDays((date.getDayOfWeek() - firstDay + DAYS_IN_WEEK) % DAYS_IN_WEEK);
	}

	public void setCalenderListener(CalenderListener listener)
	{
		mListener = listener;
	}

	/**
	 * Shows the week of the given date with that date selected, and reports it when the strip is on screen
	 * (otherwise it is reported once the strip is shown).
	 */
	public void setDateWeek(Calendar calendar)
	{
		mSelectedDate = LocalDate.fromCalendarFields(calendar);
		mWeekStart = getWeekStart(mSelectedDate);
		if (linDays != null)
		{
			showWeek();
			notifySelectedDate();
		}
	}
}
