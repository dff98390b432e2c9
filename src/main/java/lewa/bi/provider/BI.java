package lewa.bi.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The contract of the BI service's provider, which belongs to the BI service app.
 */
public final class BI {
	public static final String AUTHORITY = "lewa.bi";

	private BI() {
	}

	/** Apps installed from the market: event, package, appName, version, path, status, netType, packageSize, clientTime. */
	public interface MarketInstallColumns extends BaseColumns {
		Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/market_install");
	}

	/** The installed packages of the first report: name, id, ver, vname, md5. */
	public interface DeviceReportColumns extends BaseColumns {
		Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/device_report");
	}

	/** App sessions: appName, startTime, drution, time. */
	public interface AppUsageColumns extends BaseColumns {
		Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/app_usage");
	}
}
