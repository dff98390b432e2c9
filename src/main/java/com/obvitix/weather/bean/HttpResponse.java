package com.obvitix.weather.bean;

/**
 * 网络请求结果Bean: the body, the status code and the Expires time in epoch milliseconds.
 */
public class HttpResponse {

	private String response;

	private int responseCode;

	private long expires;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

}
