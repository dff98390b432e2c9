/*
 * Runnable holding one app-usage record (package, start time, duration); when run, it passes the
 * record to BIAgent.saveAppUsage on the shared agent, so the caller can move the save to another
 * thread.
 */
package lewa.bi.common;

import android.content.Context;

import lewa.bi.BIAgent;

/**
 * Saves one app usage off the caller's thread.
 */
public class BIAppUsageThread implements Runnable {
	private final Context context;
	private final String packageName;
	private final long startTime;
	private final long duration;

	public BIAppUsageThread(Context context, String packageName, long startTime, long duration) {
		this.context = context;
		this.packageName = packageName;
		this.startTime = startTime;
		this.duration = duration;
	}

	@Override
	public void run() {
		BIAgent.saveAppUsage(BIAgent.getBIAgent(), context, packageName, startTime, duration);
	}
}
