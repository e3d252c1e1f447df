/*
 * Wraps one TrendsResponse.TrendsDetails together with a date string, a localised date string and
 * a flag for showing a missed image, all set through the constructor. Only the wrapped details can
 * be replaced later, through their setter; the dates and flag have getters only. toString prints
 * every field and relies on the wrapped details' own toString for that part.
 */
package com.solvelor.Model;

public class MonthTrendsDetails {

    private TrendsResponse.TrendsDetails trendsDetails;
    private String date, localisedDate;
    /**
     * Package-private with a false default, but the only constructor always overwrites it with its
     * argument.
     */
    boolean   showMissedImage=false;
    public MonthTrendsDetails(
            TrendsResponse.TrendsDetails trendsDetails, String date, String localisedDate, boolean showMissedImage) {
        this.trendsDetails = trendsDetails;
        this.date = date;
        this.localisedDate = localisedDate;
        this.showMissedImage=showMissedImage;

    }

    public TrendsResponse.TrendsDetails getTrendsDetails() {
        return trendsDetails;
    }

    public void setTrendsDetails(TrendsResponse.TrendsDetails trendsDetails) {
        this.trendsDetails = trendsDetails;
    }

    public String getDate() {
        return date;
    }

    public String getLocalisedDate() {
        return localisedDate;
    }

    public boolean isShowMissedImage() {
        return showMissedImage;
    }

    @Override
    public String toString() {
        return "MonthTrendsDetails{" +
                "trendsDetails=" + trendsDetails +
                ", date='" + date + '\'' +
                ", localisedDate='" + localisedDate + '\'' +
                ", showMissedImage=" + showMissedImage +
                '}';
    }
}
