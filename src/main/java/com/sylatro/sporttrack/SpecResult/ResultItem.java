package com.sylatro.sporttrack.SpecResult;

/**
 * One result of a speciality, with the keys ResultNewActivity writes.
 */
public class ResultItem {

    public String result;
    public String unit;
    public String date;
    public String place;
    public String note;
    public String emo;

    /**
     * Firebase needs this no-argument constructor to build instances from snapshots.
     */
    public ResultItem() {
    }
}
