/*
 * Converts between epoch milliseconds, formatted date and time strings, and countdown text using
 * SimpleDateFormat in the English locale, except the badge formats, which use the default locale.
 * Each method builds its own formatter per call, so no state is shared between methods. Parsing
 * methods catch ParseException and most then fall back to the current time; the badge method falls
 * back to the unchanged input string.
 */
package com.solvelor.Timing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateFormatter {
    /**
     * SimpleDateFormat accepts a boxed Long here and treats it as epoch milliseconds, so no Date
     * wrapper is needed.
     */
    public static String getDateInEnglish(long date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }

    public static String getTimeStamp(long date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
        return simpleDateFormat.format(new Date(date));
    }

    public static String getTimeFromMilliseconds(long milliseconds){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        return simpleDateFormat.format(new Date(milliseconds));
    }

    /**
     * Formatting to whole seconds and parsing back drops the milliseconds, so a clock reading of
     * 12:00:00.789 comes back as 12:00:00.000 in milliseconds.
     */
    public static long getSystemTime(){
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        String time = timeFormat.format(today);

        Date parseDate= null;
        try {
            parseDate = timeFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        if(parseDate!=null){
            calendar.setTime(parseDate);
        }
        // If parsing failed, the Calendar still holds the current instant, milliseconds included.
        return calendar.getTimeInMillis();
    }

    public static String getTimeInHoursAndMinute(String hoursAndMinute){
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

        Date date= null;
        try {
            date = inputFormat.parse(hoursAndMinute);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Input is "HH:mm" or "HH:mm:ss"; any seconds are dropped, e.g. "05:30:00" gives "05:30".
        return outputFormat.format(date);

    }
    public static String getTimeIn12Hours(String timeIn24HourFormat){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        // Starting from the current time means an unparseable input yields the current clock time,
        // for example "08:15 PM", instead of failing.
        Date time = new Date();
        try {
            time = sdf.parse(timeIn24HourFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeFormat.format(time);
    }

    /**
     * Whole days are removed from the hours and never shown: 90061000 ms is 1 day, 1 h, 1 min, 1
     * s, so toHours gives 25, minus 24 gives 1, and the result is "01:01:01".
     */
    public static String getCountDownTimeText(long millisUntilFinished){
        int days = (int) TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - (days * 24);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                - (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) * 60);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                - (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) * 60);

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Same split as getCountDownTimeText, but seconds are truncated rather than rounded, so 59
     * seconds left shows "00:00".
     */
    public static String getCountDownTimeTextTillMinutes(long millisUntilFinished){
        int days = (int) TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - (days * 24);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                - (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) * 60);

        return String.format("%02d:%02d", hours, minutes);
    }

    /**
     * Reads the string in the default time zone; an unparseable string returns the current time
     * instead of throwing.
     */
    public static long getSolveLor(String timeString){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        Date time = null;
        try {
            time = sdf.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        if(time!=null){
            calendar.setTime(time);
        }
        return calendar.getTimeInMillis();

    }
    /**
     * The parsed time falls on the epoch day, so adding minutes wraps past midnight: "11:50 PM"
     * plus 20 gives "12:10 AM".
     */
    public static String getNewTimeIn12HourFormat(String time, int minuteToAdd){
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        Date date = null;

        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        if(date!=null){
            calendar.setTime(date);
        }
        // When parsing failed, the minutes are added to the current time instead of the input.
        calendar.add(Calendar.MINUTE, minuteToAdd);
        return sdf.format(calendar.getTime());
    }

    /**
     * Wraps the same way in 24-hour form: "23:50" plus 20 gives "00:10".
     */
    public static String getNewTime24HourFormat(String time, int minuteToAdd){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.ENGLISH);
        Date date = null;

        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        if(date!=null){
            calendar.setTime(date);
        }
        calendar.add(Calendar.MINUTE, minuteToAdd);
        return sdf.format(calendar.getTime());
    }

    public static String getBadgeAddedDate(String dateString){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(date!=null){
            Calendar addedDate = Calendar.getInstance();
            addedDate.setTime(date);
            Calendar calender = Calendar.getInstance();
            // Only the year is compared, so any date in the current calendar year omits the year,
            // and dates from earlier or later years include it.
            if(addedDate.get(Calendar.YEAR)==calender.get(Calendar.YEAR)){
                simpleDateFormat = new SimpleDateFormat("EEE, d MMM");
            }
            else {
                simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy");
            }
            dateString = simpleDateFormat.format(date);
        }
        // On a parse failure the original input string is returned unchanged.
        return dateString;
    }
}
