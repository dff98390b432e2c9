package com.obvitix.weather.bean;

/**
 * 天气请求结果Bean. errorCode: 0 success, 1 no network, 2 request failed, 3 bad data.
 */
public class ResultData {

	private int errorCode;

	private boolean success;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
