/*
 * Holds one forecast day as set by its caller: the condition text, the temperature range string,
 * the weather code, the weekday and the date. dayOfWeek and calendar are set independently, and no
 * setter derives one value from the other.
 */
package com.obvitix.weather.bean;

import java.util.Calendar;

/**
 * 预报天气Bean: one day of the five-day forecast.
 */
public class ForcastWeather extends BaseWeather {

	/**
	 * 天气状况
	 */
	private String condition;

	/**
	 * 温度范围, as the server sends it ("H°~L°")
	 */
	private String temp;

	/**
	 * 天气code
	 */
	private int weather_code;

	/**
	 * 星期, Calendar.DAY_OF_WEEK
	 */
	private int dayOfWeek;

	/**
	 * 日期
	 */
	private Calendar calendar;

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public int getWeather_code() {
		return weather_code;
	}

	public void setWeather_code(int weather_code) {
		this.weather_code = weather_code;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

}
