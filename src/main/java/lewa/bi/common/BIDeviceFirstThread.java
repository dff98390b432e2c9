package lewa.bi.common;

import android.content.Context;

import lewa.bi.BIAgent;

/**
 * Saves the first device report off the caller's thread.
 */
public class BIDeviceFirstThread implements Runnable {
	private final Context context;

	public BIDeviceFirstThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		BIAgent.saveDeviceFirst(BIAgent.getBIAgent(), context);
	}
}
