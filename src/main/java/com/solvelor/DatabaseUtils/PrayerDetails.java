/*
 * Every value is held as a String, so callers convert times, scores and flags themselves. The full
 * constructor takes its arguments in field order. The empty constructor leaves every field null
 * for the setters to fill.
 */
package com.solvelor.DatabaseUtils;

/**
 * One row of the myPrayers table, its fields in the table's column order. actualTime is the
 * prayer's start, startTime the time it was prayed.
 */
public class PrayerDetails
{
	private String userId, type, date, actualTime, startTime, endTime, score, isCheckIn, netStatus, timeStamp;

	public PrayerDetails()
	{
	}

	/**
	 * All ten parameters are Strings, so a swapped pair still compiles. Keep each call's argument
	 * order matching the field list above.
	 */
	public PrayerDetails(String userId, String type, String date, String actualTime, String startTime, String endTime,
			String score, String isCheckIn, String netStatus, String timeStamp)
	{
		this.userId = userId;
		this.type = type;
		this.date = date;
		this.actualTime = actualTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.score = score;
		this.isCheckIn = isCheckIn;
		this.netStatus = netStatus;
		this.timeStamp = timeStamp;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getActualTime()
	{
		return actualTime;
	}

	public void setActualTime(String actualTime)
	{
		this.actualTime = actualTime;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public String getScore()
	{
		return score;
	}

	public void setScore(String score)
	{
		this.score = score;
	}

	public String getIsCheckIn()
	{
		return isCheckIn;
	}

	public void setIsCheckIn(String isCheckIn)
	{
		this.isCheckIn = isCheckIn;
	}

	public String getNetStatus()
	{
		return netStatus;
	}

	public void setNetStatus(String netStatus)
	{
		this.netStatus = netStatus;
	}

	/**
	 * timeStamp has no setter, so it can only be given through the full constructor; a row built
	 * empty keeps it null.
	 */
	public String getTimeStamp()
	{
		return timeStamp;
	}
}
