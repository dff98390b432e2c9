/*
 * Carries one city's current conditions: temperature, wind, humidity, pollutant readings, publish
 * times, sunrise and sunset, advice and tip text. Every field is a String except the display order
 * and the condition code, which are ints. It adds these to the city code, update and expiry times
 * and located flag it inherits from BaseWeather. It implements Serializable so an instance can go
 * through Java serialization. The accessors only store and return values, with no parsing, unit
 * conversion or range check, so callers must format and validate.
 */
package com.obvitix.weather.bean;

import java.io.Serializable;

/**
 * 实时天气详情Bean
 *
 */
public class CurrentWeather extends BaseWeather implements Serializable {
	
	/**
	 * Fixed so that serialized instances stay readable; changing it makes Java serialization
	 * reject streams written with the old value (InvalidClassException).
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 城市名称
	 */
    private String cityName;      
    
	/**
	 * 当前温度
	 */
	private String curTemp;         
	
	/**
	 * 风向
	 */
	private String windDirection;     
	
	/**
	 * 风力
	 */
	private String windLevel;            
	
	/**
	 * 相对湿度
	 */
	private String humidity;  
	
	
	/**
	 * PM2.5
	 */
	private String curPM25;
	
	/**
	 * PM2.5文本描述
	 */
	private String PM25Text;
	
	/**
	 * AQI
	 */
	private String aqi;
	
	/**
	 * NO2
	 */
	private String curNO2;
	
	/**
	 * PM10
	 */
	private String curPM10;
	
	/**
	 * SO2
	 */
	private String curSo2;
	
	/**
	 * 空气质量发布时间
	 */
	private String aqiPublished;
	
	/**
	 * 当前城市显示顺序
	 */
	private int order;
	
	/**
	 * 当前城市在桌面是否显示信息
	 */
	private String showFields;
	
	/**
	 * 最新发布时间
	 */
	private String publishedTime;
	
	/**
	 * 天气发布时间
	 */
	private String publishedDay;
	
	/**
	 * 气压
	 */
	private String pressure;
	
	/**
	 * 日出时间
	 */
	private String sunRise;
	
	/**
	 * 日落时间
	 */
	private String sunSet;
	
	/**
	 * 能见度
	 */
	private String visibity;
	
	/**
	 * 建议
	 */
	private String suggest;
	
	/**
	 * 天气提示
	 */
	private String tips;
	
	/**
	 * 天气状态
	 */
	private String condition;
	
	/**
	 * 天气code
	 */
	private int code;
	
	public String getCityName() {
        return cityName;
    }

	public void setCityName(String cityName) {
        this.cityName = cityName;
    }

	/**
	 * Returns the raw string with no unit attached; degree sign and Celsius or Fahrenheit handling
	 * are left to the caller.
	 */
	public String getCurTemp() {
        return curTemp;
    }

	public void setCurTemp(String curTemp) {
        this.curTemp = curTemp;
    }

	public String getWindDirection() {
        return windDirection;
    }

	public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

	public String getWindLevel() {
        return windLevel;
    }

	public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }

	public String getHumidity() {
        return humidity;
    }

	public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

	public String getCurPM25() {
		return curPM25;
	}

	public void setCurPM25(String curPM25) {
		this.curPM25 = curPM25;
	}

	public String getPM25Text() {
		return PM25Text;
	}

	/**
	 * The parameter name differs from the field only by case, so the assignment needs no this.
	 * prefix; renaming the parameter to PM25Text would turn it into a self-assignment.
	 */
	public void setPM25Text(String pM25Text) {
		PM25Text = pM25Text;
	}

	/**
	 * Kept as a string even though Constants defines integer AQI levels 1 to 6; no mapping to
	 * those levels happens in this class.
	 */
	public String getAqi() {
		return aqi;
	}

	public void setAqi(String aqi) {
		this.aqi = aqi;
	}

	public String getCurNO2() {
		return curNO2;
	}

	public void setCurNO2(String curNO2) {
		this.curNO2 = curNO2;
	}

	public String getCurPM10() {
		return curPM10;
	}

	public void setCurPM10(String curPM10) {
		this.curPM10 = curPM10;
	}

	public String getCurSo2() {
		return curSo2;
	}

	public void setCurSo2(String curSo2) {
		this.curSo2 = curSo2;
	}

	public String getAqiPublished() {
		return aqiPublished;
	}

	public void setAqiPublished(String aqiPublished) {
		this.aqiPublished = aqiPublished;
	}

	/**
	 * Order is an int, so a record whose order was never set reports 0 rather than null.
	 */
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * The show-fields setting is one string; this class neither splits nor interprets it.
	 */
	public String getShowFields() {
		return showFields;
	}

	public void setShowFields(String showFields) {
		this.showFields = showFields;
	}

	public String getPublishedTime() {
		return publishedTime;
	}

	public void setPublishedTime(String publishedTime) {
		this.publishedTime = publishedTime;
	}

	public String getPublishedDay() {
		return publishedDay;
	}

	public void setPublishedDay(String publishedDay) {
		this.publishedDay = publishedDay;
	}

	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public String getSunRise() {
		return sunRise;
	}

	public void setSunRise(String sunRise) {
		this.sunRise = sunRise;
	}

	public String getSunSet() {
		return sunSet;
	}

	public void setSunSet(String sunSet) {
		this.sunSet = sunSet;
	}

	public String getVisibity() {
		return visibity;
	}

	public void setVisibity(String visibity) {
		this.visibity = visibity;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * The condition code is an int that is 0 when unset; it is stored beside the condition text,
	 * not derived from it.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
