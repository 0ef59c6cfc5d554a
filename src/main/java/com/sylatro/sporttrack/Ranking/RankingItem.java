/*
 * Holds one ranking entry, a user id and point total, as read from a database child, ignoring any
 * extra keys.
 */
package com.sylatro.sporttrack.Ranking;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class RankingItem {

    public String uid;
    public long point;

    @SuppressWarnings("unused")
    public RankingItem() {
    }

    public RankingItem(String uid, long point) {
        this.uid = uid;
        this.point = point;
    }
}
