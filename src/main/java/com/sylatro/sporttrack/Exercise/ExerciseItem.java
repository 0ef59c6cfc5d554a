/*
 * Plain data record for one exercise node in Firebase Realtime Database. It covers catalogue
 * fields in several languages as well as the per-workout fields (reps, sets, weight, note, order)
 * that AddToWorkout writes. Fields are public and named after the database child keys so
 * DataSnapshot.getValue can fill them.
 */
package com.sylatro.sporttrack.Exercise;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Child keys in the database that have no matching field are ignored during mapping instead of
 * causing a warning.
 */
@IgnoreExtraProperties
public class ExerciseItem {

    public String des1_en;
    public String des1_it;
    public String title;
    public String description;
    public String imageLink;
    public String method_en;
    public String method_it;
    public String method;
    public String id;
    public String exercise_id;
    public String type;
    public String note;
    public String reps;
    public String sets;
    public String weight;
    public int order;
    public String std_type;
    public String title_fr;
    public String title_es;
    public String category;
    public String group;
    public String title_en;
    public String title_it;



    public ExerciseItem() {
        // Default constructor required for calls to DataSnapshot.getValue(ExerciseItem.class)
    }

    /**
     * Arguments are positional and do not follow the field declaration order. For example, order,
     * the only int, sits between type and note, so callers must match this parameter list exactly.
     */
    public ExerciseItem(String title, String imageLink, String title_en, String title_it, String des1_en, String des1_it, String method_en, String method_it, String description, String method, String id, String exercise_id, String type, int order, String note, String reps, String sets, String weight, String std_type,String title_fr,String title_es,String category,String group) {
        this.title = title;
        this.description = description;
        this.imageLink = imageLink;
        this.method = method;
        this.id = id;
        this.exercise_id = exercise_id;
        this.type = type;
        this.sets = sets;
        this.reps = reps;
        this.note = note;
        this.weight = weight;
        this.title_en = title_en;
        this.des1_en = des1_en;
        this.method_en = method_en;
        this.title_it = title_it;
        this.des1_it = des1_it;
        this.method_it = method_it;
        this.order = order;
        this.std_type = std_type;
        this.title_fr = title_fr;
        this.title_es = title_es;
        this.category = category;
        this.group = group;
    }
}
