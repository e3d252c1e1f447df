/*
 * Holds a server reply with code, message, status, score and purchase flag strings plus rows of
 * prayer times, score and mosque name.
 */
package com.solvelor.Model;

import java.util.ArrayList;

public class AddPrayersResponse {
    public String code, message, status, Score, isPurchase;
    public ArrayList<PrayerDetails> Array;

    public class PrayerDetails {
        public String userId, prayerType, prayerTime, typeId, prayerDate, score, addedDate,isCheckin;
        public String prayerStartTime, prayerEndTime, masjidName;

    }
}
