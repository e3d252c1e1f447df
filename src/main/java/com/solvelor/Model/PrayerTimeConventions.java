package com.solvelor.Model;

/**
 * A calculation method: its name, its twilight angles as text and its PRAYER_ID.
 */
public class PrayerTimeConventions {
    public String name, angle, id;
    public boolean isSelected;

    public PrayerTimeConventions(String name, String angle, String id) {
        this.name = name;
        this.angle = angle;
        this.id = id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
