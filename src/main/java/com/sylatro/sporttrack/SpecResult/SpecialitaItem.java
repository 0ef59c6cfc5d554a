package com.sylatro.sporttrack.SpecResult;

/**
 * A speciality under user-specialita/<uid>/<key>: its title and the unit of its results. The
 * results themselves sit under its "content" child.
 */
public class SpecialitaItem {

    public String title;
    public String unit;

    public SpecialitaItem() {
        // Default constructor required for calls to DataSnapshot.getValue(SpecialitaItem.class)
    }
}
