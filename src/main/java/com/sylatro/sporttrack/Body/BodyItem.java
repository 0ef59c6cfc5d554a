/*
 * Firebase model used both for an item node (item, unit, target) and for each value entry (value,
 * unit, date); the no-argument constructor allows Firebase deserialization.
 */
package com.sylatro.sporttrack.Body;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class BodyItem {

    public String item;

    public String value;

    public String unit;

    public String date;

    public String target;

    public BodyItem() {
    }

    public BodyItem(String item, String value, String unit, String date, String target) {
        this.item = item;
        this.value = value;
        this.unit = unit;
        this.date = date;
        this.target = target;
    }
}
