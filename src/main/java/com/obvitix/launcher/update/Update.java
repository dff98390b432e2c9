/*
 * Checks for a newer app version on a background thread and reports the result in one of two ways:
 * a periodic check posts a notification, and a manual check shows toasts and a dialog. The
 * constructor loads the time of the last successful check and whether any check has succeeded from
 * shared preferences. checkUpdate spaces periodic checks one day apart until the first success and
 * seven days apart after it. updateNow shows a progress spinner and runs the same check at once.
 * The worker thread posts result codes to HandlerUpdate, and choosing to update starts
 * UpdateService with the download link and version code.
 */
package com.obvitix.launcher.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.obvitix.launcher.R;
import com.obvitix.launcher.preference.PreferencesProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Update {

	static final String TAG = "Update";
	/**
	 * UPDATE_FIRST and UPDATE_TIME are preference keys. UPDATE_URL and UPDATE_VERSION are intent
	 * extra keys that UpdateService reads back.
	 */
	private static final String UPDATE_FIRST = "UPDATE_FIRST";
	private static final String UPDATE_TIME = "UPDATE_TIME";
	static final String UPDATE_URL = "UPDATE_URL";
	static final String UPDATE_VERSION = "UPDATE_VERSION";

	private final Context context;
	
	/**
	 * When true, checkUpdate waits seven days between checks instead of one.
	 */
	private boolean firstUpdateSuccess = false;
	
	/**
	 * Time in milliseconds of the last successful check. It is 0 when nothing is stored, so the
	 * first checkUpdate call always runs.
	 */
	private long olderTime;
	
	/**
	 * Set while the worker thread runs so checkUpdate does not start a second check. updateNow
	 * does not consult it.
	 */
	private boolean inCheck = false;
	
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms.
	 */
	private static final long DATA_TIME = 1000 * 60 * 60 * 24; // 一天的毫秒数

	private AlertDialog alertDialog;
	private ProgressDialog dialog;

	private Handler handler;

	public Update(Context context) {
		this.context = context;
		SharedPreferences sharedPreferences = PreferencesProvider
				.getSharedPreferences(context);
		olderTime = sharedPreferences.getLong(UPDATE_TIME, 0);
		firstUpdateSuccess = sharedPreferences.getBoolean(UPDATE_FIRST, false);

		// The handler binds to the looper of the thread that constructs this object, and the
		// toasts and dialogs are shown there.
		handler = new HandlerUpdate();
	}

	/**
	 * Does nothing for null data or a blank link. The notification uses id 0, so a newer notice
	 * replaces the shown one.
	 */
	private void showNotification(VersionData vd) {
		if (vd != null) {
			String url = vd.getUrl();
			if (!Utils.strIsBlank(url)) {
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				String name = context
						.getString(R.string.update_notificaction_name);
				String describe = context
						.getString(R.string.update_notificaction_describe);
				Intent intent = new Intent(context, UpdateService.class);
				intent.putExtra(Update.UPDATE_URL, url);
				intent.putExtra(Update.UPDATE_VERSION,
						String.valueOf(vd.getVersion_code()));
				// The newest link and version replace those of an earlier notice.
				PendingIntent pIntent = PendingIntent.getService(context, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification notification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher_application)
						.setAutoCancel(true)
						.setContentTitle(name).setContentText(describe)
						.setContentIntent(pIntent).build();
				notificationManager.notify(0, notification);
			}
		}
	}

	/**
	 * Turns each result code into a toast. UPDATE_SHOW alone carries a VersionData in msg.obj.
	 */
	final class HandlerUpdate extends Handler {

		public static final int UPDATE_ERROR = 0;
		public static final int UPDATE_NOT = 1;
		public static final int UPDATE_SHOW = 2;
		public static final int UPDATE_NO_SPACE = 3;
		public static final int UPDATE_NO_SDCARD = 4;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ERROR:
				makeToast(R.string.update_error);
				break;
			case UPDATE_NOT:
				makeToast(R.string.update_not);
				break;
			case UPDATE_SHOW:
				VersionData vd = msgToVersionData(msg);
				if(vd!=null){
					showDialog(vd);
				}
				break;
			case UPDATE_NO_SPACE:
				makeToast(R.string.update_sd_nospace);
				break;
			case UPDATE_NO_SDCARD:
				makeToast(R.string.update_check_sdcard);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 处理检查到有更新的 Toast提示，判断 SD 卡 剩余空间
	 * @param dialog 是否删除弹出提示框
	 */
	private void update(final boolean dialog) {

		inCheck = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null result is treated as a failed check, and only a manual check reports it.
				VersionData vd = ParseJson.getVersionData(context);
				if (vd != null) {
					// The card is checked only for an update that is to be downloaded.
					if (vd.getDescription() == null || checkSDCard(vd)) {
						// Time and flag are saved only when data arrived and either there is no
						// update or the storage check passed. After a failed space check, the next
						// checkUpdate call retries.
						olderTime = System.currentTimeMillis();
						firstUpdateSuccess = true;
						SharedPreferences.Editor editor = PreferencesProvider
								.getSharedPreferences(context).edit();
						editor.putLong(UPDATE_TIME, olderTime);
						editor.putBoolean(UPDATE_FIRST, firstUpdateSuccess);
						editor.commit();
						// A null description means no update is offered.
						if (vd.getDescription() != null) {
							if (dialog) {
								handler.sendMessage(handler.obtainMessage(
										HandlerUpdate.UPDATE_SHOW, vd));
							} else {
								showNotification(vd);
							}
						} else {
							if (dialog) {
								handler.sendEmptyMessage(HandlerUpdate.UPDATE_NOT);
							}
						}
					}
				} else {
					if (dialog) {
						handler.sendEmptyMessage(HandlerUpdate.UPDATE_ERROR);
					}
				}
				
				// The spinner is cancelled after the result message is posted.
				inCheck = false;
				if(dialog){
					if(Update.this.dialog!=null){
						Update.this.dialog.cancel();
					}
				}
			}
		}).start();

	}

	/**
	 * 弹出升级提示框
	 * @param vd 版本相关信息类
	 */
	private void showDialog(final VersionData vd) {
		// Built for each check, so the title, text and link are those of this version.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		alertDialog = new AlertDialog.Builder(context)
				.setTitle(vd.getTitle())
				.setMessage(vd.getDescription())
				.setPositiveButton(R.string.update_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.setNegativeButton(R.string.update_update,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 启动服务下载 apk 并安装
								Intent intent = new Intent(context,
										UpdateService.class);
								intent.putExtra(UPDATE_URL, vd.getUrl());
								intent.putExtra(UPDATE_VERSION,
										String.valueOf(vd.getVersion_code()));
								context.startService(intent);
							}
						}).create();
		alertDialog.show();
	}

	
	private void makeToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	// 首次检查成功前每天检查一次，之后每七天检查一次
	public void checkUpdate() {
		// Example: with no success yet and olderTime 0, any current time exceeds 86,400,000 ms, so
		// a check runs. After a success, the next one runs once more than 604,800,000 ms have
		// passed.
		if (!inCheck
				&& System.currentTimeMillis() - olderTime > (firstUpdateSuccess ? 7
						: 1) * DATA_TIME) {
			update(false);
		}
	}

	// 用户按钮手动升级，升级失败Toast提示
	public void updateNow() {
		// The progress dialog is created once and reused. It is cancelable, and the worker also
		// cancels it when the check ends.
		if(dialog==null){
			dialog = new ProgressDialog(context);
			String message = context.getString(R.string.update_dialog_message);
			dialog.setMessage(message);
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
		}
		dialog.show();
		// A manual check bypasses both the interval and inCheck.
		update(true);

	}

	/**
	 * 将 Message 里的 obj 转换成 VersionData，防止 null 为空
	 */
	private VersionData msgToVersionData(Message msg) {
		VersionData vd = null;
		try {
			// A failed cast is caught and yields null, so the handler skips the dialog.
			vd = msg == null ? null : (VersionData) msg.obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vd;
	}

	/**
	 * Reads the asset named "channel" and joins its lines without separators. Returns null if the
	 * asset can't be read.
	 */
	public static String getChannelId(Context context) {
		String channelId = null;
		InputStream is = null;
		try {
			is = context.getAssets().open("channel");
			if (is != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder builder = new StringBuilder();
				while (true) {
					String line = reader.readLine();
					if (line == null)
						break;
					builder.append(line);
				}
				// Closing the reader closes the stream on success; on failure the catch below
				// closes it instead.
				reader.close();
				channelId = builder.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
		}
		return channelId;
	}

	/**
	 * Runs on the worker thread and posts its own failure toast, so the caller only needs the
	 * boolean.
	 */
	private boolean checkSDCard(VersionData vd) {
		boolean right = false;
		Log.e(TAG, "getExternalStorageState:" + Environment.getExternalStorageState());
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Example: 1,000 available blocks of 4,096 bytes give 4,096,000 bytes.
			long availSize = availCount * blockSize;
			// Example: a size of 10,000,000 needs at least 20,000,000 free bytes.
			if (availSize < vd.getSize() * 2L) { // 存储空间不能小于 apk 大小的两倍
				handler.sendEmptyMessage(HandlerUpdate.UPDATE_NO_SPACE);
			} else {
				right = true;
			}
		} else {
			handler.sendEmptyMessage(HandlerUpdate.UPDATE_NO_SDCARD);
		}
		return right;
	}
}
