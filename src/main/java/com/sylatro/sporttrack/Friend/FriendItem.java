/*
 * Plain holder for a user's uid and username; the no-argument constructor lets Firebase map
 * snapshots onto it.
 */
package com.sylatro.sporttrack.Friend;

public class FriendItem {

    public String username;
    public String uid;

    public FriendItem() {}

    public FriendItem(String uid, String name) {
        this.uid = uid;
        this.username = name;
    }

}
