/*
 * Holds seven public, mutable profile setting strings; the empty constructor leaves all of them
 * null.
 */
package com.sylatro.sporttrack;

public class SettingProfileItem {
    public String weight;
    public String height;
    public String training;
    public String record;
    public String result;
    public String follow_friend;
    public String cover_color;

    public SettingProfileItem(){

    }

    /**
     * Takes record before training, unlike the field order; ff and cc go to follow_friend and
     * cover_color.
     */
    public SettingProfileItem(String weight, String height,String record,String training,String result,String ff,String cc){
        this.weight=weight;
        this.height=height;
        this.training=training;
        this.record=record;
        this.result=result;
        this.follow_friend=ff;
        this.cover_color=cc;

    }
}
