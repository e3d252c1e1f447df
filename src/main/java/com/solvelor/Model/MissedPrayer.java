/*
 * Holds code, message, status and score strings of a reply, with no list.
 */
package com.solvelor.Model;

public class MissedPrayer {
    public String code, message, status, Score;
}
