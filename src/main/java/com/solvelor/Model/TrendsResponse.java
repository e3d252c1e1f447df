/*
 * Holds a reply with code, message, status and average score, plus rows of per-prayer trend
 * details, all as strings.
 */
package com.solvelor.Model;

import java.util.ArrayList;

public class TrendsResponse {

    public String code, message, status, avgScore;

    public ArrayList<TrendsDetails> Array;

    public class TrendsDetails  {
        public String prayerTime, score, prayerDate, prayerDay, typeId, userId, prayerMonth, prayerId, prayerCnt, prayerWeek, prayerType,isCheckin;
        public  String prayerStartTime, prayerEndTime, masjidName, attend;



    }
}
