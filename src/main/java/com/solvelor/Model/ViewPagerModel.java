/*
 * Holds an int image value and three strings; the constructor takes prayerType before prayerTime,
 * opposite to the field declaration order.
 */
package com.solvelor.Model;

public class ViewPagerModel {
    public int prayerImage;
    public String prayerTime, prayerType, time24;

    public ViewPagerModel(int prayerImage, String prayerType, String prayerTime, String time24) {
        this.prayerImage = prayerImage;
        this.prayerType = prayerType;
        this.prayerTime = prayerTime;
        this.time24 = time24;
    }
}
