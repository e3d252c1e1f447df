/*
 * Holds one day's details for five prayers, each with the same five string slots: score, start
 * time, end time, prayed time and mosque name. Every slot starts null and has a plain getter and
 * setter, so a null read means that slot was never set. The class is Serializable, so all
 * twenty-five strings travel together when an instance is serialized.
 */
package com.solvelor.Model;

import java.io.Serializable;

public class TodayPrayerDetails implements Serializable {

    //Fajr Prayer
    private String fajrScore = null;
    /**
     * Start and end times are kept as text, so any comparison or ordering must parse them first
     * and handle null.
     */
    private String fajrStartTime = null;
    private String fajrEndTime = null;
    /**
     * Stays null until its setter runs, which is how a reader can tell that no prayed time was
     * recorded for this prayer.
     */
    private String fajrPrayedTime = null;
    /**
     * Mosque name for this prayer, likewise null until set.
     */
    private String fajrMasjidName = null;

    //Duhur Prayer
    private String duhurScore = null;
    /**
     * The duhur, asr, maghrib and isha blocks each repeat the fajr layout, so adding a slot means
     * adding the field and its two accessors five times.
     */
    private String duhurStartTime = null;
    private String duhurEndTime = null;
    private String duhurPrayedTime = null;
    private String duhurMasjidName = null;

    //Asr Prayer
    private String asrScore = null;
    /**
     * Same five slots for asr, all starting null.
     */
    private String asrStartTime = null;
    private String asrEndTime = null;
    private String asrPrayedTime = null;
    private String asrMasjidName = null;

    //Maghrib Prayer
    private String maghribScore = null;
    /**
     * Same five slots for maghrib, all starting null.
     */
    private String maghribStartTime = null;
    private String maghribEndTime = null;
    private String maghribPrayedTime = null;
    private String maghribMasjidName = null;

    //Isha Prayer
    private String ishaScore = null;
    /**
     * Same five slots for isha, all starting null.
     */
    private String ishaStartTime = null;
    private String ishaEndTime = null;
    private String ishaPrayedTime = null;
    private String ishaMasjidName = null;

    /**
     * No accessor here checks or converts its value, so empty strings and nulls pass through
     * unchanged in both directions.
     */
    public String getFajrMasjidName() {
        return fajrMasjidName;
    }

    public void setFajrMasjidName(String fajrMasjidName) {
        this.fajrMasjidName = fajrMasjidName;
    }

    public String getDuhurMasjidName() {
        return duhurMasjidName;
    }

    public void setDuhurMasjidName(String duhurMasjidName) {
        this.duhurMasjidName = duhurMasjidName;
    }

    public String getAsrMasjidName() {
        return asrMasjidName;
    }

    public void setAsrMasjidName(String asrMasjidName) {
        this.asrMasjidName = asrMasjidName;
    }

    public String getMaghribMasjidName() {
        return maghribMasjidName;
    }

    public void setMaghribMasjidName(String maghribMasjidName) {
        this.maghribMasjidName = maghribMasjidName;
    }

    public String getIshaMasjidName() {
        return ishaMasjidName;
    }

    public void setIshaMasjidName(String ishaMasjidName) {
        this.ishaMasjidName = ishaMasjidName;
    }

    /**
     * Prayed-time accessors follow the same pattern; a setter call with null returns the slot to
     * its unset state.
     */
    public String getFajrPrayedTime() {
        return fajrPrayedTime;
    }

    public void setFajrPrayedTime(String fajrPrayedTime) {
        this.fajrPrayedTime = fajrPrayedTime;
    }

    public String getDuhurPrayedTime() {
        return duhurPrayedTime;
    }

    public void setDuhurPrayedTime(String duhurPrayedTime) {
        this.duhurPrayedTime = duhurPrayedTime;
    }

    public String getAsrPrayedTime() {
        return asrPrayedTime;
    }

    public void setAsrPrayedTime(String asrPrayedTime) {
        this.asrPrayedTime = asrPrayedTime;
    }

    public String getMaghribPrayedTime() {
        return maghribPrayedTime;
    }

    public void setMaghribPrayedTime(String maghribPrayedTime) {
        this.maghribPrayedTime = maghribPrayedTime;
    }

    public String getIshaPrayedTime() {
        return ishaPrayedTime;
    }

    public void setIshaPrayedTime(String ishaPrayedTime) {
        this.ishaPrayedTime = ishaPrayedTime;
    }

    /**
     * Scores are stored as strings, so any arithmetic on them needs parsing and a null check
     * first.
     */
    public String getFajrScore() {
        return fajrScore;
    }

    public void setFajrScore(String fajrScore) {
        this.fajrScore = fajrScore;
    }

    public String getFajrStartTime() {
        return fajrStartTime;
    }

    public void setFajrStartTime(String fajrStartTime) {
        this.fajrStartTime = fajrStartTime;
    }

    /**
     * End times are set independently of start times; nothing here checks that one comes after the
     * other.
     */
    public String getFajrEndTime() {
        return fajrEndTime;
    }

    public void setFajrEndTime(String fajrEndTime) {
        this.fajrEndTime = fajrEndTime;
    }

    public String getDuhurScore() {
        return duhurScore;
    }

    public void setDuhurScore(String duhurScore) {
        this.duhurScore = duhurScore;
    }

    public String getDuhurStartTime() {
        return duhurStartTime;
    }

    public void setDuhurStartTime(String duhurStartTime) {
        this.duhurStartTime = duhurStartTime;
    }

    public String getDuhurEndTime() {
        return duhurEndTime;
    }

    public void setDuhurEndTime(String duhurEndTime) {
        this.duhurEndTime = duhurEndTime;
    }

    public String getAsrScore() {
        return asrScore;
    }

    public void setAsrScore(String asrScore) {
        this.asrScore = asrScore;
    }

    public String getAsrStartTime() {
        return asrStartTime;
    }

    public void setAsrStartTime(String asrStartTime) {
        this.asrStartTime = asrStartTime;
    }

    public String getAsrEndTime() {
        return asrEndTime;
    }

    public void setAsrEndTime(String asrEndTime) {
        this.asrEndTime = asrEndTime;
    }

    public String getMaghribScore() {
        return maghribScore;
    }

    public void setMaghribScore(String maghribScore) {
        this.maghribScore = maghribScore;
    }

    public String getMaghribStartTime() {
        return maghribStartTime;
    }

    public void setMaghribStartTime(String maghribStartTime) {
        this.maghribStartTime = maghribStartTime;
    }

    public String getMaghribEndTime() {
        return maghribEndTime;
    }

    public void setMaghribEndTime(String maghribEndTime) {
        this.maghribEndTime = maghribEndTime;
    }

    public String getIshaScore() {
        return ishaScore;
    }

    public void setIshaScore(String ishaScore) {
        this.ishaScore = ishaScore;
    }

    public String getIshaStartTime() {
        return ishaStartTime;
    }

    public void setIshaStartTime(String ishaStartTime) {
        this.ishaStartTime = ishaStartTime;
    }

    public String getIshaEndTime() {
        return ishaEndTime;
    }

    /**
     * Each setter overwrites its slot outright, so the last value written wins.
     */
    public void setIshaEndTime(String ishaEndTime) {
        this.ishaEndTime = ishaEndTime;
    }


}
