package com.sylatro.sporttrack.Notifications;

/**
 * The data of a comment push. Gson sends every field, by its name, as the message's data.
 */
public class Data {
    private String user;
    private int icon;
    private String body;
    private String title;
    private String sented;
    private String postKey;
    private String date;
    private String des;
    private String postTitle;
    private String cate;

    public Data(String user, int icon, String body, String title, String sented, String postKey, String date, String des, String postTitle, String cate) {
        this.user = user;
        this.icon = icon;
        this.body = body;
        this.title = title;
        this.sented = sented;
        this.postKey = postKey;
        this.date = date;
        this.des = des;
        this.postTitle = postTitle;
        this.cate = cate;
    }
}
