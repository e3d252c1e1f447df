package com.solvelor.Model;

/**
 * A language row: its name as shown and stored in LANGUAGE, and whether it is the chosen one.
 */
public class LanguageDetail {
    public String name;
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
