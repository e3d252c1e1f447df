/*
 * Holds a time zone lookup result: daylight-saving and raw offsets as longs, plus status, zone id
 * and zone name strings. toString prints all five fields.
 */
package com.solvelor.Model;

public class TimeZoneResponse {
    public long dstOffset;

    public long rawOffset;
    public String  status, timeZoneId, timeZoneName;

    @Override
    public String toString() {
        return "TimeZoneResponse{" +
                "dstOffset=" + dstOffset +
                ", rawOffset=" + rawOffset +
                ", status='" + status + '\'' +
                ", timeZoneId='" + timeZoneId + '\'' +
                ", timeZoneName='" + timeZoneName + '\'' +
                '}';
    }
}
