/*
 * Abstract calendar callbacks; onSelectDate receives the chosen date as a Joda LocalDateTime.
 */
package com.solvelor.Calender;

import org.joda.time.LocalDateTime;

public abstract class CalenderListener {
    public abstract void onSelectPicker();

    public abstract void onSelectDate(LocalDateTime date);
}
