/*
 * Sends HTTP GETs with the Apache client and packs the outcome into an HttpResponse. httpGet adds
 * the User-Agent from LewaUtils and a language header, and runs the request on a client from
 * getHttpClient, which sets 15-second connect and read timeouts and any system proxy. It then
 * copies the status, the Expires header and the body into the result. Failures are logged rather
 * than thrown.
 */
package com.obvitix.weather.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obvitix.weather.bean.HttpResponse;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpUtils {
	private static final String TAG = "HttpUtils";
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * GET the url. A request that fails returns response code 0 and no body.
	 * @param context
	 * @param url
	 * @return body, status code and the Expires header in epoch milliseconds (-1 when absent)
	 */
	public static HttpResponse httpGet(Context context, String url) {
		HttpResponse http_response = new HttpResponse();
		// -1 stands for no Expires header, and it stays when the header is missing or the request
		// throws before reaching it.
		http_response.setExpires(-1);
		try {
			HttpGet request = new HttpGet(url);
			String UA = LewaUtils.getUserAgent(context);
			// A null User-Agent (package not found) or an empty one leaves the header off.
			if (!TextUtils.isEmpty(UA)) {
				request.addHeader("User-Agent", UA);
			}
			request.addHeader("accept-language", WeatherUtils.getLanguageHeader());
			org.apache.http.HttpResponse response = getHttpClient(context).execute(request);
			http_response.setResponseCode(response.getStatusLine().getStatusCode());
			Header expires = response.getFirstHeader("Expires");
			if (expires != null) {
				http_response.setExpires(DateUtils.parseGmtTime(expires.getValue()));
			}
			if (response.getEntity() != null) {
				http_response.setResponse(EntityUtils.toString(response.getEntity(), "UTF-8"));
			}
		} catch (Exception e) {
			// The caller then sees whatever was set before the failure, for example a status code
			// but a null body, or code 0 if nothing was set.
			WeatherUtils.logE(TAG, "request failed: " + url + " " + e);
		}
		return http_response;
	}

	public static String utf8Encode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch only returns the raw string
			// if that lookup ever fails.
			return str;
		}
	}

	/**
	 * A client that goes through the proxy set in http.proxyHost and http.proxyPort, if any.
	 */
	public static DefaultHttpClient getHttpClient(Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		String proxyHost = System.getProperty("http.proxyHost");
		if (!TextUtils.isEmpty(proxyHost)) {
			// The port falls back to 80 when only the host is set. A non-numeric port throws out
			// of this method and is caught by httpGet.
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
		}
		return client;
	}
}
