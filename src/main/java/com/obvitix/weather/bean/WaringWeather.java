/*
 * Holds one weather warning as plain fields that are only stored and read through getters and
 * setters; nothing here checks, converts or derives values.
 */
package com.obvitix.weather.bean;

/**
 * 预警天气Bean
 */
public class WaringWeather {

	/**
	 * 发布时间
	 */
	private String time;

	/**
	 * 预警图标code
	 */
	private int img_code;

	private String city_name;

	/**
	 * 预警等级文本
	 */
	private String warning_level_text;

	/**
	 * The three message fields are set independently, and each stays null until its own setter
	 * runs; none is filled from another.
	 */
	private String msg_cn;

	private String msg_en;

	private String msg_tw;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * img_code reads 0 until set, while the String fields read null.
	 */
	public int getImg_code() {
		return img_code;
	}

	public void setImg_code(int img_code) {
		this.img_code = img_code;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getWarning_level_text() {
		return warning_level_text;
	}

	public void setWarning_level_text(String warning_level_text) {
		this.warning_level_text = warning_level_text;
	}

	public String getMsg_cn() {
		return msg_cn;
	}

	public void setMsg_cn(String msg_cn) {
		this.msg_cn = msg_cn;
	}

	public String getMsg_en() {
		return msg_en;
	}

	public void setMsg_en(String msg_en) {
		this.msg_en = msg_en;
	}

	public String getMsg_tw() {
		return msg_tw;
	}

	public void setMsg_tw(String msg_tw) {
		this.msg_tw = msg_tw;
	}

}
