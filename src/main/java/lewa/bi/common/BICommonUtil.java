package lewa.bi.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The BI values this app keeps, in its own preferences file.
 */
public class BICommonUtil {
	public static final String BI_PREFERENCES = "lewa_bi";
	public static final String BI_CLEINT_ID = "bi_client_id";
	public static final String BI_PARTNER = "bi_partner";
	public static final String BI_APP_WHITE_CONFIG_REPEAT_TIME = "bi_app_white_config_repeat_time";

	static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(BI_PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * The stored value of the item; the client id is made the first time it is asked for.
	 */
	public static String getXmlItemValue(Context context, String key) {
		SharedPreferences prefs = getPreferences(context);
		String value = prefs.getString(key, null);
		if (value == null && BI_CLEINT_ID.equals(key)) {
			value = UUID.randomUUID().toString();
			prefs.edit().putString(key, value).commit();
		}
		return value;
	}

	/**
	 * How many more times the white-list configuration is to be asked for.
	 */
	public static void setBIAppWhiteConfigRepeatTime(Context context, int times) {
		getPreferences(context).edit().putInt(BI_APP_WHITE_CONFIG_REPEAT_TIME, times).commit();
	}

	public static void setBIPartner(Context context, String partner) {
		getPreferences(context).edit().putString(BI_PARTNER, partner).commit();
	}
}
