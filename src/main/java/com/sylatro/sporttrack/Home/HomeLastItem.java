/*
 * Plain holder for one child of the user-last node: Firebase's getValue fills each public field
 * from the key of the same name, leaves fields null when a key is absent, and relies on the
 * no-argument constructor to create the object. Every value is a string, numbers and dates
 * included, and HomeLastActivity parses them itself.
 */
package com.sylatro.sporttrack.Home;

public class HomeLastItem {

	public String record_body;
	public String record_emo;
	public String record_date;
	public String record_title;
	public String record_like;

	public String daily_emo;
	public String daily_result;
	public String daily_training;
	public String daily_date;
	public String daily_like;
	public String daily_type;
	public String daily_box3;

	public String result_result;
	public String result_emo;
	public String result_date;
	public String result_unit;
	public String result_title;
	public String result_like;

	public String weight_date;
	public String weight_weight;
	public String weight_bmi;
	public String weight_unit;

	public HomeLastItem() {

	}

	/**
	 * The parameter order differs from the field order, so callers must match arguments to this
	 * signature and not to the field list.
	 */
	public HomeLastItem(String record_title, String result_title, String record_date, String record_emo,
	            String record_body, String daily_emo, String daily_result, String daily_training, String daily_date, String daily_box3, String daily_type,
	            String weight_date, String weight_weight, String result_date, String result_emo, String result_result, String result_unit, String weight_bmi, String daily_like,
	            String record_like, String result_like, String weight_unit) {
		this.record_body = record_body;
		this.record_emo = record_emo;
		this.record_date = record_date;
		this.record_title = record_title;
		this.record_like = record_like;

		this.daily_emo = daily_emo;
		this.daily_result = daily_result;
		this.daily_training = daily_training;
		this.daily_date = daily_date;
		this.daily_like = daily_like;
		this.daily_type = daily_type;
		this.daily_box3 = daily_box3;

		this.result_result = result_result;
		this.result_emo = result_emo;
		this.result_date = result_date;
		this.result_unit = result_unit;
		this.result_title = result_title;
		this.result_like = result_like;
	
		this.weight_date = weight_date;
	 	this.weight_weight = weight_weight;
	 	this.weight_bmi = weight_bmi;
	 	this.weight_unit = weight_unit;
	 	
	}
}
