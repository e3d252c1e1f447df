/*
 * Body type of the fragment's load and delete calls: code, message, status and rows of prayer id,
 * type and date.
 */
package com.solvelor.Model;

import java.util.ArrayList;

public class MissedPrayers {
    public String code, message, status;
    public ArrayList<AllMissedPrayers> Array;

  public class AllMissedPrayers
  {
      public String prayerId,prayerType,prayerDate;
  }
}
