/*
 * Badge record with id, title, date, type and day strings and a boolean status; Serializable, so
 * instances can pass through Java serialization.
 */
package com.solvelor.Model;

import java.io.Serializable;

public class Rewards implements Serializable {
    public String badgeId;
    public String title;
    public String date;
    public String type;
    public String day;
    public boolean status;


}
