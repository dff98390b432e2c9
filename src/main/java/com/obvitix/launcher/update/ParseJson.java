/*
 * Asks the update server for the newest version of this package and turns its JSON answer into a
 * VersionData, or null on any failure.
 */
package com.obvitix.launcher.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ParseJson {
	static final String UPDATE_CHECK_URL = "http://update.obvitix.example/launcher/check";

	/**
	 * 向升级服务器查询新版本: asks for the newest version of this package for its version code and
	 * channel.
	 * @return the version data, or null when the request or its answer fails
	 */
	public static VersionData getVersionData(Context context) {
		HttpURLConnection connection = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String channel = Update.getChannelId(context);
			// The builder encodes each parameter; a missing channel is sent as an empty value
			// rather than left out.
			String url = Uri.parse(UPDATE_CHECK_URL).buildUpon()
					.appendQueryParameter("package", context.getPackageName())
					.appendQueryParameter("version_code", String.valueOf(info.versionCode))
					.appendQueryParameter("channel", channel == null ? "" : channel)
					.build().toString();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15 * 1000);
			connection.setReadTimeout(15 * 1000);
			// Any answer other than 200 counts as no data; the finally block still disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			// A missing url, version_code or size throws and ends in the catch with null; a
			// missing title becomes an empty string, and a missing or JSON null description
			// becomes null.
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			VersionData vd = new VersionData();
			vd.setUrl(json.getString("url"));
			vd.setVersion_code(json.getInt("version_code"));
			vd.setTitle(json.optString("title"));
			vd.setDescription(json.isNull("description") ? null : json.getString("description"));
			vd.setSize(json.getLong("size"));
			return vd;
		} catch (Exception e) {
			Log.e(Update.TAG, "update check failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
