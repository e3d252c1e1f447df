/*
 * Holds a name and time string and an int image value, with no constructor.
 */
package com.solvelor.Model;

public class PrayerDetail {

    public String name;
    public String time;
   public int image;

}
