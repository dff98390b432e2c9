/*
 * Downloads an update package through the system DownloadManager into a shared folder on external
 * storage. When that download completes, it opens the package installer, but only if the file is
 * this app's own package signed with the same certificates. onStart reads the link and version
 * extras sent by Update and enqueues one download at a time, remembering its id. The receiver
 * registered in onCreate matches the completion broadcast against that id and rebuilds the file
 * name from the saved version. It then checks the file, launches the installer and clears the id.
 */
package com.obvitix.launcher.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.obvitix.launcher.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateService extends Service {
	
	/**
	 * Path below the public external storage root. DIR_File resolves it once when the class loads.
	 */
	public static final String CACHE_FOLDER = File.separator + "LEWA" + File.separator + "APK";
    private static final File DIR_File = Environment.getExternalStoragePublicDirectory(CACHE_FOLDER);
    
    /**
     * -1 means no download is pending. While it holds an id, onStart ignores new requests.
     */
    private long downId = -1;
    private DownloadManager downloadManager;
    /**
     * Kept so the receiver can rebuild the same file name that onStart used.
     */
    private String newVersion;
    private BroadcastReceiver apkDownloadreceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
            	
            	long id = intent.getLongExtra(
            			DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            	// Completion broadcasts for other downloads carry other ids and are ignored.
            	if(id == downId){
            		File apkFile = new File(DIR_File, getApkName(newVersion));
            		if(isInstallable(apkFile)){
            			installIntent(apkFile.getAbsolutePath());
            		}
            		// Cleared even when the file is rejected, so a later request can start a new
            		// download.
            		downId = -1;
            	}
            
            }
        }
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(apkDownloadreceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    }
    
	private String getApkName(String newVersion){
		// Example: version "25" gives the application name followed by "25.apk".
		return new StringBuilder(getString(R.string.application_name)).append(newVersion).append(".apk").toString();
	}
    
    private void installIntent(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file URI with the package archive MIME type makes the system offer its installer.
        intent.setDataAndType(
        		Uri.parse("file://" + apkPath),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // A request made while a download is pending is dropped along with its extras.
        if (downId != -1) {
        	return;
        }
        String url  = null;
        newVersion = null;
        try {
        	url = intent.getStringExtra(Update.UPDATE_URL);
        	newVersion = intent.getStringExtra(Update.UPDATE_VERSION);
        } catch (Exception e) {
        	Log.e("Update", "upd---:" + e.toString());
        }
        
        // A request without both a link and a version does nothing.
        if (Utils.strIsBlank(url) || Utils.strIsBlank(newVersion)) {
            return;
        }
        String apkName = getApkName(newVersion);
        File dirFile = DIR_File;
		
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, R.string.update_check_sdcard, Toast.LENGTH_LONG).show();
            return;
        }
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
		
        File file = new File(DIR_File, apkName);
        // Removes a file left by an earlier download of this version, so the new download can take
        // the exact name the receiver looks for.
        if(file.exists()){
        	file.delete();
        }
        try {
        	DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
            down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            down.setDestinationInExternalPublicDir(CACHE_FOLDER, apkName);
            // If enqueue throws, downId stays -1 and the next request can try again.
            downId = downloadManager.enqueue(down);
        } catch (Exception e) {
        	e.printStackTrace();
        	Toast.makeText(this,"Failed, Please check log.", Toast.LENGTH_LONG).show();
        }
    }
	
	private boolean isInstallable(File apkFile){
		// A missing file has length 0, so the length test also rejects it.
		return apkFile != null && apkFile.length() > 0 
				&& apkFile.exists() && apkFile.isFile() && isSignedAsThisApp(apkFile);
	}

	/**
	 * Other apps can write to the shared folder, so only this app's package, signed with the same
	 * certificates as this app, is offered for install.
	 */
	private boolean isSignedAsThisApp(File apkFile){
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		try {
			Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Comparing as sets ignores order and duplicates. The archive must also carry this
			// app's package name, and this app must report at least one signature.
			return archive != null && getPackageName().equals(archive.packageName)
					&& own != null && own.length > 0 && archive.signatures != null
					&& new HashSet<Signature>(Arrays.asList(own)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(apkDownloadreceiver);
    }
}
