/*
 * Holds the fields every weather record shares: last update time and expiry as raw strings, a city
 * code, and a located flag; the accessors store and return values with no parsing or checks.
 */
package com.obvitix.weather.bean;

public class BaseWeather{
	/**
     * 天气更新时间
     */
    private String lastUpdateTime;
    
    /**
     * 过期时间
     */
    private String expires;
    
    /**
     * 城市信息
     */
    private String cityCode;  
    
	/*
	 * 是否定位
	 */
	private boolean located;
	
    public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getExpires() {
		return expires;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * False until set, so a new object counts as not located.
	 */
	public boolean isLocated() {
		return located;
	}

	public void setLocated(boolean located) {
		this.located = located;
	}

}
