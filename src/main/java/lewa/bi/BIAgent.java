/*
 * Records usage statistics through a content provider and sends broadcasts that other components
 * act on. The public on* methods check their input and then queue work objects on one shared fixed
 * thread pool, so callers return at once. The save* methods write rows with the ContentResolver.
 * Some also send a broadcast afterwards. The static save* methods also replace the shared BIAgent
 * instance that getBIAgent returns. Location updates are thinned by a static counter. Device
 * reports are queued only while the device-report table has no rows.
 */
package lewa.bi;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lewa.bi.common.BIAppUsageThread;
import lewa.bi.common.BICommonUtil;
import lewa.bi.common.BIConstants;
import lewa.bi.common.BIDeviceFirstThread;
import lewa.bi.common.BIMarketInstallThread;
import lewa.bi.common.IBIWhiteApp;
import lewa.bi.common.LocalBIWhiteApp;
import lewa.bi.provider.BI;
import lewa.bi.utils.LewaMD5Utils;

public class BIAgent {
	private static String TAG = "BIAgent";
	
	/**
	 * Default instance created when the class loads. Each static save* call replaces it with the
	 * instance that call was given.
	 */
	private static BIAgent biAgentEntity = new BIAgent();
    /**
     * Written through BICommonUtil in onDeviceFirst just before the device-report task is queued.
     */
    private static final int APP_WHITE_CONFIG_REPEAT_TIME = 3;
    public static final String BI_VERSION = "1.1.2";

    /**
     * Counts the non-(0,0) location fixes seen since the last broadcast. It stays between 0 and
     * 199 between calls.
     */
    private static int mLocChangeNum = 0;

	public static void onEvent(Context context,String event_id){
	}

	public static void onEvent(Context context,String event_id,String label){
	}

	public static void onEvent(Context context,String event_id,Map<String, String> map){
	}
	
	/**
	 * Pool size is twice the processor count plus one, so 4 processors give 9 threads. Every on*
	 * method that queues work shares this pool.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()*2+1); 

	private  static void onEvent(Context context, String event_id, int type,
			String label, Map<String, String> map) {
	}

	public static void saveEvent(BIAgent biAgent, Context context,
			String event_id, int type, String label, Map<String, String> map) {
	}
	
	public static void saveMarketInstall(BIAgent biAgent,Context context,String event,String packageName,String appName,
            String version,String path,String status,String netType,String packageSize,long finishTime){
	    biAgentEntity = biAgent;
	    // Each argument becomes one column keyed by a fixed name. finishTime is stored under
	    // clientTime.
	    ContentValues values = new ContentValues();
	    ContentResolver cr = context.getContentResolver();
        if (BIConstants.DebugMode) {
            Log.i(TAG, "saveMarketInstall saveEvent packageName:"+packageName+" appName: "+appName+"path"+path);
        }

	    values.put("event",event);
	    values.put("package",packageName);
	    values.put("appName",appName);
	    values.put("version",version);
	    values.put("path",path);
	    values.put("status",status);
	    values.put("netType",netType);
	    values.put("packageSize",packageSize);
	    values.put("clientTime",finishTime);

        // The insert runs before the broadcast, so the row already exists when any receiver of the
        // report action reacts.
        cr.insert(BI.MarketInstallColumns.CONTENT_URI,values);
        
        Intent intent = new Intent("bi.lewa.action.IMMEDIATELY_REPORT");
        context.sendBroadcast(intent);
        
	}

	  public static void onMarketInstall(Context context, String event,
			  String packageName,String appName,String version,String path,String status,
			  String netType,String packageSize,long finishTime) {
		  // A null context is only logged, and only in debug mode. Nothing is queued and the event
		  // is dropped.
		  if (context == null) {
			  if (BIConstants.DebugMode) {
				  Log.e(TAG, "unexpected null context in onEvent(4p)");
			  }
		  }else{
			  // execute can throw, for example when the pool rejects the task. The exception is
			  // swallowed and logged only in debug mode.
			  try {
				  threadPool.execute( new BIMarketInstallThread(context,event,packageName,appName,version,path,status,
						  netType,packageSize,finishTime));
			  } catch (Exception e) {
				  if (BIConstants.DebugMode) {
					  Log.e(TAG, "Exception occurred in onEvent()");
					  e.printStackTrace();
				  }
			  }
		  }
	  }

	public static void saveAppUsage(BIAgent biAgent,Context context,String packageName,long startTime,long durtion) {
		 // biAgent must be non-null because its instance method performs the insert.
		 biAgentEntity = biAgent;
		 biAgentEntity.saveAppUsage(context,packageName,startTime,durtion);
	}

	public static void onAppUsage(Context context,String pkgName,long startTime,long durtion) {
		// Catches the IllegalArgumentException that trackAppUsage throws for a null package or a
		// zero time. Bad input is printed and never reaches the caller.
		try {
		     trackAppUsage(context,pkgName,startTime,durtion);
		} catch (Exception e) {
			e.printStackTrace();
			if (BIConstants.DebugMode) {
				Log.e(TAG, "onAppUsage has error");
			}
		}
	}
	

	public static String getBIClientId(Context context){
		return BICommonUtil.getXmlItemValue(context,BICommonUtil.BI_CLEINT_ID);
	}

    /**
     * add lewa account
     * @param context
     * @param LewaAccount
     */
    public static void onSetLewaAccount(Context context,String LewaAccount) {
        // A null or empty account sends nothing.
        if (!TextUtils.isEmpty(LewaAccount)) {
            Intent intent = new Intent("bi.lewa.action.ACCOUNT_CHANGE");
            intent.putExtra("bi.lewa.account", LewaAccount);
            context.sendBroadcast(intent);
        }
    }

	public static void onSetLocation(Context context,double latitude,double longitude){
	    // skip frequent location changes, only one of every 200 is broadcast
	    if ((latitude == 0 && longitude == 0) || mLocChangeNum != 0) {
	        // A (0,0) fix is never sent and not counted; while the count is nonzero every other
	        // fix is dropped until the count reaches 200 and resets to 0.
	        if (latitude != 0 || longitude != 0) {
	            mLocChangeNum ++;
	        }
	        if (mLocChangeNum == 200) {
	            mLocChangeNum = 0;
            }
	        return;
        }
        
        // Reached only with the count at 0 and a fix other than (0,0). Sending starts the count, so
        // the next 199 fixes are dropped.
        mLocChangeNum ++;
        Intent intent = new Intent("bi.lewa.action.LOCATION_CHANGE");
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        
        context.sendBroadcast(intent);
	}
	
	public static void saveDeviceFirst(BIAgent biAgent,Context context) {
		biAgentEntity = biAgent;
		ContentValues values = new ContentValues();
        ContentResolver cr = context.getContentResolver();
        // Inserts one device-report row per installed package, reusing the same ContentValues for
        // each row.
        List<PackageInfo> packlist = context.getPackageManager().getInstalledPackages(0);
        IBIWhiteApp white = new LocalBIWhiteApp(context);
        List<String> white_apps = white.getWhiteApps();
        for(int i=0;i<packlist.size();i++){
            PackageInfo pak = packlist.get(i);
            // Clearing is required so one package's md5 does not carry over into the next
            // package's row.
            values.clear();
            values.put("name",pak.applicationInfo.loadLabel(context.getPackageManager()).toString());
            values.put("id",pak.packageName);
            values.put("ver",String.valueOf(pak.versionCode));
            values.put("vname",pak.versionName);
            // Only packages on the white list get an md5 of their APK file. Other rows have no md5
            // column.
            if(white_apps.contains(pak.packageName)){
                File pack = new File(pak.applicationInfo.sourceDir);
                if(pack.exists() && !pack.isDirectory()){
                    try {
                        values.put("md5",LewaMD5Utils.getHash(pack, "MD5"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cr.insert(BI.DeviceReportColumns.CONTENT_URI, values);
        }
	}
	
	public static void onDeviceFirst(final Context context){
	    // The task is queued only when needSaveDeviceFirst finds no stored device-report rows.
	    if(needSaveDeviceFirst(context)){
	        try {
                // Stores the repeat count of 3 before the task is queued.
                BICommonUtil.setBIAppWhiteConfigRepeatTime(context, APP_WHITE_CONFIG_REPEAT_TIME);
	            threadPool.execute(new BIDeviceFirstThread(context));
            } catch (Exception e) {
                if (BIConstants.DebugMode) {
                    Log.e(TAG, "Exception occurred in onEvent()");
                    e.printStackTrace();
                }
            }
	    }
	}
	
	private static boolean needSaveDeviceFirst(Context context){
		int mProcess = 0; // false
		
		ContentResolver cr = context.getContentResolver();
        Cursor cEvent = null;
        try {
            cEvent = cr.query(BI.DeviceReportColumns.CONTENT_URI, new String[]{android.provider.BaseColumns._ID},null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null cursor counts as first, whether the query returned null or threw. An empty table
        // also counts as first.
        boolean bIsFirst = cEvent == null ? true: (cEvent.getCount() > 0 ? false : true);
        if(cEvent != null) cEvent.close();
		if(bIsFirst){
			// mProcess can only become 1, so the result equals bIsFirst.
			mProcess ++ ;
		}
		// no device report stored yet
		if(mProcess == 1){
			return true;
		}else{
			return false;
		}
	}
	
	/**************************************************private***************************************************/
	private static void trackAppUsage(Context context,String pkgName,long startTime,long durtionTime) {
	    // A null package is rejected with an exception rather than queued. onAppUsage catches it.
	    if (pkgName == null){
	        if (BIConstants.DebugMode) {
	            Log.e(TAG, "pkgName cannot be null");   
	        }
	        throw new IllegalArgumentException("pkgName cannot be null");
	    }  
	    // Only exact zero is rejected. Negative start times or durations pass through and are
	    // queued.
	    if (startTime == 0 || durtionTime == 0) {
	        if (BIConstants.DebugMode) {
	            Log.e(TAG, "Time cannot be zero");   
	        }
	        throw new IllegalArgumentException("Time cannot be zero");   
	    }
	    try {
	        // Failures to queue are swallowed, and nothing is printed outside debug mode.
	        threadPool.execute(new BIAppUsageThread(context,pkgName,startTime,durtionTime));
        } catch (Exception e) {
            if (BIConstants.DebugMode) {
                Log.e(TAG, "Exception occurred in onAppUsage()");
            }
        }
	}

	public static void setLewaPartner(Context ctx,String partner) {
	    BICommonUtil.setBIPartner(ctx, partner);
	}

 public static BIAgent getBIAgent() {
	return biAgentEntity ;
 }

    public void saveEvent(Context context, String event_id, int type,String label, Map<String, String> map) {
    }

    public void saveAppUsage(Context context,String packageName,long startTime,long durtion) {
        // Writes one usage row. The duration goes under the column name drution exactly as
        // spelled.
        ContentValues values = new ContentValues();
        ContentResolver cr = context.getContentResolver();
        if (BIConstants.DebugMode) {
            Log.i(TAG, "saveEvent packageName:"+packageName+" startTime:"+startTime+" durtion:"+durtion);
        }

        values.put("appName",packageName);
        values.put("startTime",startTime);
        values.put("drution",durtion);
        // Records the insertion wall-clock time separately from the reported startTime.
        values.put("time",System.currentTimeMillis());
        Uri uri = cr.insert(BI.AppUsageColumns.CONTENT_URI,values);
        if (BIConstants.DebugMode) {
            Log.i(TAG, "saveAppUsage:" + uri);
        }
    }
}
