/*
 * Maps a record to and from the database: Firebase fills the public fields by name through the
 * empty constructor, and toMap gives the same seven fields for map-based writes.
 */
package com.sylatro.sporttrack.Record;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

/**
 * A record stored at user-record/<uid>/<key>.
 */
public class RecordItem {

    public String uid;
    public String title;
    public String body;
    public String date;
    public String note;
    public String color;
    public String emo;

    /**
     * Firebase needs this no-argument constructor to build instances from snapshots.
     */
    public RecordItem() {
    }

    public RecordItem(String uid, String title, String body, String date, String note, String color, String emo) {
        this.uid = uid;
        this.title = title;
        this.body = body;
        this.date = date;
        this.note = note;
        this.color = color;
        this.emo = emo;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // A null field, such as the date of a best result, goes in as null, which Firebase treats
        // as removing that child.
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("title", title);
        result.put("body", body);
        result.put("date", date);
        result.put("note", note);
        result.put("color", color);
        result.put("emo", emo);
        return result;
    }
}
