/*
 * Holds code, status and message strings plus a list of Rewards entries.
 */
package com.solvelor.Model;

import java.util.ArrayList;

public class BadgesResponse  {
    public String code, status, message;

  public ArrayList<Rewards> Array;
}
