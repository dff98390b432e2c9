/*
 * Reads the white list from the BI preferences. The stored comma-separated string is split into a
 * new mutable list, and a missing or empty value gives an empty list.
 */
package lewa.bi.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The white list kept in the BI preferences, as comma-separated package names.
 */
public class LocalBIWhiteApp implements IBIWhiteApp {
	public static final String BI_WHITE_APPS = "bi_white_apps";

	private final Context context;

	public LocalBIWhiteApp(Context context) {
		this.context = context;
	}

	@Override
	public List<String> getWhiteApps() {
		String apps = BICommonUtil.getPreferences(context).getString(BI_WHITE_APPS, "");
		if (TextUtils.isEmpty(apps)) {
			return new ArrayList<String>();
		}
		// Entries are not trimmed, so "a, b" yields "a" and " b".
		return new ArrayList<String>(Arrays.asList(apps.split(",")));
	}
}
