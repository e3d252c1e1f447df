package com.solvelor.Model;

/**
 * A selectable row of a sectioned list; isPlayed marks the row whose preview is playing.
 */
public class EntryItem implements Item {
    public final String title;
    public boolean isSelected, isPlayed;

    public EntryItem(String title, boolean isSelected) {
        this.title = title;
        this.isSelected = isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setIsPlayed(boolean isPlayed) {
        this.isPlayed = isPlayed;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
