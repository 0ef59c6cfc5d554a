/*
 * Holds one "Referal" database entry. Its public fields are filled by name from the child's keys,
 * and visibility is a string whose value "false" hides the row.
 */
package com.sylatro.sporttrack;

public class ReferalItem {

    public String title;
    public String image;
    public String link;
    public String description;
    public String visibility;

    public ReferalItem() {
        // Default constructor required for calls to DataSnapshot.getValue(ReferalItem.class)
    }

    public ReferalItem(String title, String image, String link, String description, String visibility) {
        this.title = title;
        this.image = image;
        this.link = link;
        this.description = description;
        this.visibility = visibility;
    }
}
