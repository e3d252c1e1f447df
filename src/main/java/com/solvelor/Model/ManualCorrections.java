/*
 * Pairs a prayer name with an int time value, both public and set by the constructor.
 */
package com.solvelor.Model;

public class ManualCorrections {
    public String prayerName;
    public int time;

    public ManualCorrections(String prayerName, int time) {
        this.prayerName = prayerName;
        this.time = time;
    }
}
