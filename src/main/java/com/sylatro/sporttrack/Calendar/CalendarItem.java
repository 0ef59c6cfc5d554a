/*
 * Data class for one calendar entry, stored in the database with every value as a string. The
 * database mapper uses the public fields and the no-argument constructor, and
 * @IgnoreExtraProperties lets stored records carry keys that have no matching field.
 */
package com.sylatro.sporttrack.Calendar;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class CalendarItem {

    public String activity;
    public String color;
    public String minutes_top;
    public String duration;
    public String key;
    public String hours;
    public String place;
    public String note;
    public String day;
    public String exercise;
    public String workoutid;
    public String done, type;

    public CalendarItem(){

    }

    /**
     * The parameters end with type and then done, which is the reverse of the field declaration
     * order, so positional callers must pass them in that order.
     */
    public CalendarItem(String activity, String color, String minutes_top, String duration, String key, String hours, String place, String note, String day, String exercise, String workoutid, String type, String done) {
        this.activity = activity;
        this.color = color;
        this.minutes_top = minutes_top;
        this.duration = duration;
        this.key = key;
        this.hours = hours;
        this.place = place;
        this.note = note;
        this.day = day;
        this.exercise = exercise;
        this.workoutid = workoutid;
        this.type = type;
        this.done = done;
    }

}
