/*
 * Plain data record for a daily log entry, a month node or a saved model, mapped to and from the
 * Firebase Realtime Database by its public field names. DailyActivity reads only mese from month
 * nodes, and DailyModelHolder reads model_name and the m_box fields.
 */
package com.sylatro.sporttrack.Daily;

public class DailyItem {


    public String year;
    /**
     * Two-digit month code such as "03", which DailyActivity turns into a tab title.
     */
    public String mese;
    public String training;
    public String tag, tag1, tag2;
    public String days;
    public String days_reverse;
    public String typology;
    public String result;
    public String note;
    public String emo;
    public String box3;
    public String box4;
    public String box5;
    public String box6;
    public String color;
    public String type;
    public String model_name;
    public String title_box1, title_box2, title_box3, title_box4, title_box5, title_box6;
    public String m_box1, m_box2, m_box3, m_box4, m_box5, m_box6, m_color, m_box0;
    public String calorie;
    public String day;
    public String month;

    /**
     * Parameters follow a different order from the fields: m_box3 comes before m_box0, and tag
     * sits after calorie, so callers must match this list by position.
     */
    public DailyItem ( String year, String mese, String training, String days, String days_reverse, String typology, String result, String note, String emo, String box3, String box4, String box5, String box6, String color, String type, String title_box1, String title_box2, String title_box3, String title_box4, String title_box5, String title_box6, String model_name, String m_box3, String m_box0, String m_box1, String m_box2, String m_box4, String m_box5, String m_box6, String calorie, String tag, String day, String tag1, String tag2, String month ) {

        this.year = year;
        this.mese = mese;
        this.training = training;
        this.days = days;
        this.days_reverse = days_reverse;
        this.typology = typology;
        this.result = result;
        this.note = note;
        this.emo = emo;
        this.box3 = box3;
        this.box4 = box4;
        this.box5 = box5;
        this.box6 = box6;
        this.color = color;
        this.type = type;
        this.title_box1 = title_box1;
        this.title_box2 = title_box2;
        this.title_box3 = title_box3;
        this.title_box4 = title_box4;
        this.title_box5 = title_box5;
        this.title_box6 = title_box6;
        this.model_name = model_name;
        this.m_box0 = m_box0;
        this.m_box1 = m_box1;
        this.m_box2 = m_box2;
        this.m_box3 = m_box3;
        this.m_box4 = m_box4;
        this.m_box5 = m_box5;
        this.m_box6 = m_box6;
        this.calorie = calorie;
        this.tag = tag;
        this.tag1 = tag1;
        this.tag2 = tag2;
        this.day = day;
        this.month = month;
    }

    /**
     * Empty constructor needed by Firebase, which creates the object with it and then fills the
     * public fields by name; any key missing in the data leaves its field null.
     */
    public DailyItem () {

    }
}
