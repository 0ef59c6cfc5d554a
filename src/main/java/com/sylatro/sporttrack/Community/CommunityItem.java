/*
 * Plain data holder that the Firebase database fills by reflection from each post child, using the
 * no-argument constructor and the public fields.
 */
package com.sylatro.sporttrack.Community;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class CommunityItem {
    public String userkey;
    public String title;
    public String description;
    public String date;
    public String postkey;
    public String category;
    public String commentTitle;

    /**
     * Needed for Firebase deserialization; keys without a matching field are ignored because of
     * IgnoreExtraProperties.
     */
    public CommunityItem(){}
    public CommunityItem(String title, String description, String date, String userkey, String postkey, String commentTitle, String category){

        this.title = title;
        this.description = description;
        this.date = date;
        this.userkey = userkey;
        this.postkey = postkey;
        this.category = category;
        this.commentTitle =commentTitle;
    }



}
