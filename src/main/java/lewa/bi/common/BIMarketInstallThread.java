/*
 * Runnable that captures one market-install event's fields at construction and, when run, forwards
 * them unchanged to BIAgent.saveMarketInstall on the shared agent.
 */
package lewa.bi.common;

import android.content.Context;

import lewa.bi.BIAgent;

/**
 * Saves one market install off the caller's thread.
 */
public class BIMarketInstallThread implements Runnable {
	private final Context context;
	/**
	 * These stay strings exactly as passed, including the size and network type; nothing is parsed
	 * here.
	 */
	private final String event, packageName, appName, version, path, status, netType, packageSize;
	private final long finishTime;

	public BIMarketInstallThread(Context context, String event, String packageName, String appName,
			String version, String path, String status, String netType, String packageSize, long finishTime) {
		this.context = context;
		this.event = event;
		this.packageName = packageName;
		this.appName = appName;
		this.version = version;
		this.path = path;
		this.status = status;
		this.netType = netType;
		this.packageSize = packageSize;
		this.finishTime = finishTime;
	}

	@Override
	public void run() {
		BIAgent.saveMarketInstall(BIAgent.getBIAgent(), context, event, packageName, appName, version, path,
				status, netType, packageSize, finishTime);
	}
}
