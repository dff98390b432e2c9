/*
 * Static helpers for a weather app. They fetch current and forecast weather over HTTP, parse the
 * JSON into the cur_weather and forcast_weather tables through LewaDbHelper, fetch weather
 * warnings while skipping ones already recorded, and publish one chosen city into the
 * defaultweather table for other components. Location comes from one of three paths, chosen by the
 * location_type value that the day endpoint stores: the Baidu client, the AMap client with a
 * GPS-then-network timeout chain, or the platform LocationManager with a cell-tower lookup as
 * fallback. Each path ends in getLocationWeather, which fetches weather for the located city on a
 * background thread and reports through the LocateFail and LocateEnd broadcasts and a single
 * static listener. Many static fields (location managers, listeners, cached typefaces, cell
 * identifiers) are shared by every caller.
 */
package com.obvitix.weather.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvitix.weather.App;
import com.obvitix.weather.R;
import com.obvitix.weather.bean.BaseWeather;
import com.obvitix.weather.bean.City;
import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.bean.ForcastWeather;
import com.obvitix.weather.bean.HttpResponse;
import com.obvitix.weather.bean.ResultData;
import com.obvitix.weather.bean.WaringWeather;
import com.obvitix.weather.constant.Constants;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.provider.ReverseGeocoding;
import com.obvitix.weather.provider.WeatherProvider;
import com.obvitix.weather.service.WeatherUpdateService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherUtils {

	/**
	 * Used only by createTextBitmap, and only when the app carries the system flag.
	 */
	private static final String ANDROID_ROBOTO_FONT_FILE = "/system/fonts/Roboto-Light.ttf";
	public static final String GETDATAFINISHED = "com.obvitix.weather.getdatafinished";
	public static final String ISGETSUCESS = "isSucess";
	private static final String TAG = "WeatherUtils";
	/**
	 * Two hours in milliseconds, 7,200,000. getLocationAuto reuses a cached location younger than
	 * this.
	 */
	private static final long TWO_HOURS = 1000*60*60*2;
	/**
	 * Cell-tower identifiers filled by initCellInfo and sent by getLocationRequestParams. They are
	 * reset to -1 on each read, so a failed lookup sends -1.
	 */
	private static int MCC,MNC,cellId,areaCode;
	private static  String radioType;
	/**
	 * Each typeface is created on first use and then reused by all later calls.
	 */
	private static Typeface neoSans_bold, neoSans_light;
	/**
	 * Gates logE only; other logging goes straight to Log or to writeLogToSDCard.
	 */
	private static boolean DEBUG = true; //if true print log else not.
	
	
	/**
	 * Print an error log when DEBUG is on.
	 * @param TAG
	 * @param msg
	 */
	public static void logE(String TAG,String msg){
		if(DEBUG){
			Log.e(TAG, msg);
		}
	}
	
	/**
	 * Judge whether the network available.
	 * @param context
	 * @return boolean value
	 */
	public static boolean isNetworkValid(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// With no active network the manager returns null, which counts as unavailable.
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}
	
	/**
	 * Serves both as the database path opened by checkDataBase and as the asset name copied by
	 * copyDataBase.
	 */
	private static String DB_NAME = "com.obvitix.weather";

	/**
	 * update data
	 * @param context
	 * @param api_url
	 * @param cityCode
	 * @param cityName
	 * @param located
	 * @param isAddCity
	 * @return ResultData
	 */
	public static ResultData updateWeatherData(Context context,String api_url, String cityCode,
			String cityName, boolean located, boolean isAddCity){
		
		// With no network the result carries code 1. Otherwise the result is whatever storeData
		// returns, which is null when the response lacks a result.weatherinfo object.
		HttpResponse http_response = null;
		ResultData data = null;

		if(isWriteLogToSD){
			writeLogToSDCard( "\n update weather " + api_url, WEATHER_LOG);
		}
		if (isNetworkValid(context)) {
			
			Map<String, String> params = new HashMap<String, String>();
			
			if (!TextUtils.isEmpty(cityCode)) {
				params.put("city_code", cityCode);
			}
			if (!TextUtils.isEmpty(cityName)) {
				params.put("city_name", cityName);
			}
			// Only one query parameter goes on the URL. The city code wins when both are given; a
			// name is UTF-8 encoded first.
			if (!TextUtils.isEmpty(cityCode)) {
				api_url += "?city_code=" + cityCode;
			} else if (!TextUtils.isEmpty(cityName)) {
				api_url += "?city_name=" + HttpUtils.utf8Encode(cityName);
			}
			
			
			http_response = HttpUtils.httpGet(context,api_url);
			data = storeData(context, api_url, http_response,located);
			
			// Warnings are fetched only after a current-weather request and only by city name, so
			// a refresh by code alone never checks warnings.
			if(api_url.contains("http://api.weatherhost.example/thinkpage/day")){
				if(!TextUtils.isEmpty(cityName)){
					checkWaringWeathers(context, cityName);
				}
			}
		}else{
			// Offline, a city being added is still recorded through insertNodataCities, so it can
			// be listed without data.
			data = setResultData(1, false);
			if(isAddCity){
				LewaDbHelper helper = LewaDbHelper.getInstance(context);
				helper.insertNodataCities(context, cityCode,cityName, located);
			}
		}
		
		return data;
	}
	
	/**
	 * store data
	 * @param context
	 * @param api_url
	 * @param http_response
	 * @param located
	 * @return ResultData
	 */
	public static synchronized ResultData storeData(Context context,String api_url,
							   HttpResponse http_response,boolean located) {
		
		// Result codes: 2 for a non-200 status, 1 for an empty body, 3 for any parse or database
		// exception, and 0 after a successful write. A null response yields null. The method is
		// synchronized so that two refreshes cannot interleave their delete and insert.
		ResultData data = null;
		
		LewaDbHelper helper = LewaDbHelper.getInstance(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		
		String result_str = null;
		if (http_response != null) {
			try{
				result_str = http_response.getResponse();
				int responseCode = http_response.getResponseCode();
				
				if(responseCode != 200){
					data = setResultData(2, false);
					return data;
				}
				
				if(!TextUtils.isEmpty(result_str)){
					JSONObject allobj = new JSONObject(result_str);
					JSONObject resultobj = allobj.getJSONObject("result");
					if(resultobj.has("weatherinfo")){
						ContentValues cv = new ContentValues();
						
						JSONObject infoobj = resultobj.getJSONObject("weatherinfo");
						
						String[] local_table_columns = null;
						String[] locla_server_key_columns = null;
						String table_name = null;
						
						// The URL picks the target. The day endpoint writes cur_weather with the
						// CUR_* arrays; anything else writes forcast_weather with the FORCAST_*
						// arrays. Each server-key array must match its column array index by
						// index.
						if(api_url.contains("http://api.weatherhost.example/thinkpage/day")){
							SharedPreferences preference = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
							
							locla_server_key_columns = Constants.CUR_WEATHER_SERVER_KEY;
							local_table_columns = Constants.CUR_TABLE_COLUMN_FORM_SERVER;
							table_name = "cur_weather";
							
							String city_code = infoobj.getString("cityid");
							
							// The row about to be replaced holds the show_fields choice, so it is
							// copied forward before the delete below drops it.
							Cursor oldCursor = helper.getWeatherCursor(city_code,located);
							if(oldCursor !=null && oldCursor.moveToFirst()){
								cv.put("show_fields", oldCursor.getString(oldCursor.getColumnIndex("show_fields")));
							}
							closeCursor(oldCursor);
							
							// A located city takes the located-city order slot; any other city
							// keeps the order it already had.
							if(located){
								cv.put("order_num", helper.getLocatedCityOrder());
							}else{
								int city_order = helper.getCityOrder(city_code, located);
								cv.put("order_num", city_order);
							}
							
							// The stored location_type later chooses the location provider in
							// getLocationOptional.
							if(infoobj.has("location_type")){
								int location_type = infoobj.getInt("location_type");
								
								preference.edit().putInt("location_type", location_type).commit();
							}
						}else{
							locla_server_key_columns = Constants.FORCAST_WEATHER_SERVER_KEY;
							local_table_columns = Constants.FORCAST_TABLE_COLUMN_FORM_SERVER;
							table_name = "forcast_weather";
						}
						
						// Keys the response lacks are skipped, leaving that column unset. The
						// tixing value is a JSON object whose values are arrays. All their
						// elements are joined with "_" across keys, so {"a":["x","y"],"b":["z"]}
						// becomes "x_y_z" in iterator order. Empty or "null" values are skipped.
						for (int i = 0; i < locla_server_key_columns.length; i++) {
							if(infoobj.has(locla_server_key_columns[i]) && locla_server_key_columns[i] != "tixing"){
								cv.put(local_table_columns[i], infoobj.getString(locla_server_key_columns[i]));
							}else if(locla_server_key_columns[i] == "tixing"){
								String tip_json = infoobj.getString("tixing");
								JSONObject tipobj = new JSONObject(tip_json);
								
								StringBuilder sb = new StringBuilder();
								Iterator<String> keys = tipobj.keys();
								
								while(keys.hasNext()){
									Object object = tipobj.get(keys.next());
									String array_json = object.toString();
									
									if(TextUtils.isEmpty(array_json) || array_json.equalsIgnoreCase("null")){
										continue;
									}
									
									JSONArray array = new JSONArray(array_json);
									
									for (int j = 0; j < array.length(); j++) {
										String string = sb.toString();
										if(TextUtils.isEmpty(string)){
											sb.append(array.get(j));
										}else{
											sb.append("_");
											sb.append(array.get(j));
										}
									}
								}
								String tips = sb.toString();
								cv.put(local_table_columns[i], tips);
							}
						}
						
						// located is stored as the string "true" or "false". The delete below,
						// updataCitiesOrder and delCities all match on that string.
						cv.put("expires", http_response.getExpires());
						cv.put("located", String.valueOf(located));
						cv.put("last_update_time", System.currentTimeMillis());
						
						// Delete and insert share one transaction, so readers never see the city
						// missing or doubled. For a located city the previous located entry is
						// cleared first, passing true for a current-weather response and false for
						// a forecast one.
						db.beginTransaction();
						try{
						String city_code = null;
							if(located){
								if(api_url.contains("http://api.weatherhost.example/thinkpage/day")){
									helper.clearLocatedCity(true);
								}else{
									helper.clearLocatedCity(false);
								}
							}
							city_code = infoobj.getString("cityid");
						
						String whereclause = "city_code = ? and located = ?";
						// Removes the earlier row with the same city code and located flag, so
						// each refresh replaces that row rather than adding another.
						db.delete(table_name, whereclause, new String[]{city_code,String.valueOf(located)});
						
						db.insert(table_name, null, cv);
						db.setTransactionSuccessful();
						}finally{
							db.endTransaction();
						}
						
						data = setResultData(0, true);
						return data;
					}
				}else{
					data = setResultData(1, false);
				}
			}catch(Exception e){
				e.printStackTrace();
				data = setResultData(3, false);
			}
		}
		return data;
	}
	/**
	 * Update all weather.
	 * @param context
	 * @param is_set_alerm
	 */
	public static void updateAllWeathers(Context context,boolean is_set_alerm){
		// Refreshes current and forecast data separately for every stored current-weather city.
		// With is_set_alerm each is fetched unconditionally; otherwise only when
		// isWeatherShouldeUpdate reports it stale. An exception stops the loop for all remaining
		// cities.
		try {
			LewaDbHelper helper = LewaDbHelper.getInstance(context);
			List<CurrentWeather> weathers = helper.getAllCurWeathers();
			
			if(weathers != null && weathers.size() > 0){
				for (int i = 0; i < weathers.size(); i++) {
					CurrentWeather curweather = weathers.get(i);
					
					String city_code = curweather.getCityCode();
					String city_name = curweather.getCityName();
					boolean located = curweather.isLocated();
					
					List<ForcastWeather> forcasts = helper.getForcastWeather(curweather.getCityCode(),curweather.isLocated());
					ForcastWeather forcast = null;
						
					// With no forecast rows the forecast stays null, which isWeatherShouldeUpdate
					// treats as due.
					if(forcasts.size() > 0){
						forcast = forcasts.get(0);
					}
					
					if(is_set_alerm || isWeatherShouldeUpdate(curweather)){
						updateWeatherData(context, "http://api.weatherhost.example/thinkpage/day", city_code, city_name, located,false);
					}
					if(is_set_alerm || isWeatherShouldeUpdate(forcast)){
						updateWeatherData(context, "http://api.weatherhost.example/thinkpage/trends", city_code, city_name, located,false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * check weather has the warning weather.
	 * @param context
	 * @param city_name
	 */
	public static void checkWaringWeathers(Context context, String city_name) {
		// Does nothing when the is_alert preference is false (default true). Only the first
		// warning in the result array is used, and it is skipped if the same city, datetime and
		// code were already recorded. Otherwise it goes both to App and into warning_weather, with
		// every message prefixed by the city name. Failures are logged and swallowed.
		try {
			
			SharedPreferences preference = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
			boolean is_alert = preference.getBoolean("is_alert", true);
			if(is_alert){
				if(!TextUtils.isEmpty(city_name)){
					String url = "http://api.weatherhost.example/thinkpage/warning";
					url += "?city_name=" + HttpUtils.utf8Encode(city_name);
					HttpResponse http_response = HttpUtils.httpGet(context,url);
					
					String result_str = http_response.getResponse();
					
					LewaDbHelper helper = LewaDbHelper.getInstance(context);
					if (!TextUtils.isEmpty(result_str)) {
						JSONObject allobj = new JSONObject(result_str);
						Object resultobj = allobj.get("result");
						
						String array_json = resultobj.toString();
						JSONArray array = new JSONArray(array_json);
						if(array.length() > 0){
							JSONObject waringobj = (JSONObject) array.get(0);
							String time = waringobj.getString("datetime");
							int img_code = waringobj.getInt("code");
							
							if(!helper.isWaringWeatherShowed(city_name,time,String.valueOf(img_code))){
								String warning_level_text = waringobj.getString("warning");
								String msg_cn = waringobj.getString("chinese");
								String msg_en = waringobj.getString("english");
								String msg_tw = waringobj.getString("fanti");
								
								WaringWeather  waringWeather = new WaringWeather();
								waringWeather.setTime(time);
								waringWeather.setImg_code(img_code);
								waringWeather.setCity_name(city_name);
								waringWeather.setWarning_level_text(warning_level_text);
								waringWeather.setMsg_cn(city_name + msg_cn);
								waringWeather.setMsg_en(city_name+msg_en);
								waringWeather.setMsg_tw(city_name+msg_tw);
								
								App.addWarningWeather(context, waringWeather);
								
								final ContentValues values = new ContentValues();
								values.put("city_name",city_name);
								values.put("datetime",time);
								values.put("code",String.valueOf(img_code));
								
								values.put("chinese",city_name + msg_cn);
								values.put("english",city_name + msg_en);
								values.put("fanti",city_name + msg_tw);
								values.put("warning",warning_level_text);
								values.put("update_time",System.currentTimeMillis());
								
								SQLiteDatabase db = helper.getReadableDatabase();
								db.insert("warning_weather", null, values);
							}
						}
					}
				}else{
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the value that every fetch path returns: an error code plus a success flag.
	 */
	public static ResultData setResultData(int code,boolean success){
		ResultData data = new ResultData();
		data.setErrorCode(code);
		data.setSuccess(success);
		return data;
	}
	/**
	 * Any code that matches none of the four constants maps to the success text.
	 */
	public static String parseErrorMsg(Context context,int errorcode){
		String errorMsg = null;
		if(errorcode == Constants.NETWORK_UNCONNECTED){
			errorMsg = context.getString(R.string.no_network);
		}else if(errorcode == Constants.NO_DATA){
			errorMsg = context.getString(R.string.no_data);
		}else if(errorcode == Constants.REQUEST_FAIL){
			errorMsg = context.getString(R.string.request_fail);
		}else if(errorcode == Constants.PARSE_FAIL){
			errorMsg = context.getString(R.string.parse_fail);
		}else{
			errorMsg = context.getString(R.string.get_success);
		}
		return errorMsg;
	}
	/**
	 * A current-weather row counts as a placeholder when its tips equal "no_data".
	 */
	public static boolean isWeatherDataInvalid(CurrentWeather weather){
		String tip = weather.getTips();
		if(tip != null && tip.equals("no_data")){
			return true;
		}else {
			return false;
		}
	}
	
	/**  
     * check whether the database file exists  
     * @return
     */  
   public static boolean checkDataBase(Context context) {  
       // Probes by opening the file read-only. Any failure, including a missing file, gives false;
       // a successful open is closed at once.
       SQLiteDatabase database = null;  
       try {  
           database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getAbsolutePath(), null,SQLiteDatabase.OPEN_READONLY);  
       } catch (Exception e) {  
       }  
       if (database != null){  
           database.close();  
       }  
       return database != null ? true : false;  
   }  
   
   /**  
    * copy database file from the app out to directory: /databases/  
    *   
    * @param context  
    * @return  
    */  
   public static boolean copyDataBase(Context context) {  
       // Overwrites the database file with the bundled asset in 1 KB chunks. Returns true only
       // when the whole copy finished; both streams are closed again in finally on every path.
       boolean isSuccess = false;  
  
       InputStream in = null;  
       OutputStream out = null;  
       try {  
           isSuccess = false;  
  
           // Open your local db as the input stream  
           in = context.getAssets().open(DB_NAME);
  
           // path to the just created empty db  
           File out_file = context.getDatabasePath(DB_NAME);  
  
           // this is the database we will copy to  
           out = new FileOutputStream(out_file);  
  
           byte[] buffer = new byte[1024];  
           int length;  
           while ((length = in.read(buffer)) > 0) {  
               out.write(buffer, 0, length);  
           }  
  
           out.flush();  
           out.close();  
           in.close();  
           isSuccess = true;  
  
       } catch (Exception e) {  
           e.printStackTrace();
       }finally{
    	   try {
			if (in != null){
				   in.close();  
			   }  
			   if (out != null){  
				   out.close();  
			   }
		} catch (IOException e) {
			e.printStackTrace();
		}
       }
       return isSuccess;  
   }
   
   public static void checkDBIsLocked(SQLiteDatabase db){
	   if(db == null){
		   return;
	   }
	   // When any thread holds the database, waits a fixed two seconds once and does not check
	   // again.
	   boolean mIsLock = db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread();
		if(mIsLock){
			//已被锁住，所以休眠一会
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
   }
   
	/**
	 * close cursor.
	 * @param cursor
	 */
	public static void closeCursor(Cursor cursor){
		if(cursor !=null){
			cursor.close();
		}
	}
	/**
	 * close db.
	 * @param db
	 */
	public static void closeDB(SQLiteDatabase db){
		if(db !=null){
			db.close();
		}
	}
	public static ResultData updateFullWeather(Context context,String city_code,String city_name,boolean located, boolean isAddCity) {
		
		// Fetches current weather first and the forecast only if that succeeded. Returns the first
		// failing result, or the current-weather result when both succeed. Any exception becomes
		// code 2.
		ResultData data = null;
		
		try{
			ResultData current_data = WeatherUtils.updateWeatherData(context, "http://api.weatherhost.example/thinkpage/day", city_code, city_name, located,isAddCity);
			if(current_data.isSuccess()){
				ResultData forcast_data = WeatherUtils.updateWeatherData(context, "http://api.weatherhost.example/thinkpage/trends", city_code, city_name, located,isAddCity);
				if(forcast_data.isSuccess()){
					data = current_data;
				}else{
					data = forcast_data;
				}
			}else{
				data = current_data;
			}
		}catch(Exception e){
			e.printStackTrace();
			data = setResultData(2, false);
		}
		return data;
	}
	/**
	 * update the city order.
	 * @param context
	 * @param weathers
	 */
	 public static void updataCitiesOrder(Context context,List<CurrentWeather> weathers){
		 // Writes every city's order in one transaction, matching rows by code and by the located
		 // flag as a string.
		 LewaDbHelper helper = LewaDbHelper.getInstance(context);
		 SQLiteDatabase db = helper.getReadableDatabase();
		 
		 db.beginTransaction();
		 for (int i = 0; i < weathers.size(); i++) {
			 CurrentWeather weather = weathers.get(i);
			 String located = weather.isLocated()?"true":"false";
			 String city_code = weather.getCityCode();
			 helper.updataCityOrder(db,city_code, located, weather.getOrder());
		 }
		 db.setTransactionSuccessful();
		 db.endTransaction();
	 }
	 
	 /**
	  * delete the  cities.
	  * @param context
	  * @param weathers
	  */
	 public static void delCities(Context context,List<CurrentWeather> weathers){
		 // Deletes every listed city in one transaction, matching on code and on the located
		 // string.
		 LewaDbHelper helper = LewaDbHelper.getInstance(context);
		 SQLiteDatabase db = helper.getReadableDatabase();
		 
		 db.beginTransaction();
		 for(int i = 0 ; i < weathers.size() ;i++){
			 CurrentWeather weather = weathers.get(i);
			 String located = weather.isLocated()?"true":"false";
			 String city_code = weather.getCityCode();
			 helper.delCity(db,city_code, located);
		 }
		 db.setTransactionSuccessful();
		 db.endTransaction(); 
	 }
	 
	 /** 
	    * updateActionModeTitle 
	    * @param mActionMode 
	    * @param selectedNum 
	    */  
	   public static void updateActionModeTitle(ActionMode mActionMode,Context mContext, int selectedNum) {  
	       if (mActionMode != null) {  
	           // framework string resource holding the selection count format
	           String selection = mContext.getResources().getString(151257099);
	           mActionMode.setTitle(String.format(selection, selectedNum));
	       }  
	   }
	   
	   public static int getDrawableId(Context context,String drawable){
		   // Looks the drawable up by name in the launcher package's resources; getIdentifier
		   // returns 0 when no such drawable exists.
		   return context.getResources().getIdentifier(drawable, "drawable","com.obvitix.launcher");  
	   }
	   
	   public static void setTypeFaceNeosans(Context context,TextView txt){
		   // The asset font is loaded once and reused for every TextView passed in.
		   if(neoSans_light == null){
			   neoSans_light = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSans-Light.otf"); 
		   }
		   txt.setTypeface(neoSans_light);
		   
	   }
	   
	   public static void setTypeFaceNeosansBold(Context context,TextView txt){
		   if(neoSans_bold == null){
			   neoSans_bold = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSans.otf"); 
		   }
		   txt.setTypeface(neoSans_bold);
	   }
	   
	   public static int[] parseRange(String range){
		   // Expects text like "30°~20°". With '~' at index 3 the trailing degree sign is dropped,
		   // the high part is characters 0–1 ("30") and the low part is "20". Returns {low, high},
		   // swapped if needed so that low ≤ high. Without '~', or when a number fails to parse,
		   // each value not yet parsed stays -1.
		   int high = -1;
		   int low = -1;
		   if(range != null && range.contains("~")){
			   try {
				   int split = range.indexOf('~');
				   String temp_range = range.substring(0, range.length() -1);//remove "°"
				   String high_temp = temp_range.substring(0,split-1);
				   String low_temp = temp_range.substring(split+1);
				   
				   if(!TextUtils.isEmpty(high_temp) && !TextUtils.isEmpty(low_temp)){
					   
					   high = Integer.parseInt(high_temp);
					   low = Integer.parseInt(low_temp);
					   
					   if(high < low){
						   int temp = high;
						   high = low;
						   low = temp;
					   }
				   }
			   } catch (NumberFormatException e) {
				   e.printStackTrace();
			   }
		   }
		   return new int[]{low,high};
	   }
	   
	   public static String getRemovedFields(String showFields,int index){
		   // Treats showFields as dash-separated numbers and drops the first entry equal to index.
		   // For example, "1-3-5" with 3 gives "1-5". An absent index gives back the same
		   // sequence.
		   String[] fields_array = showFields.split("-");
		   List<String> fileds_list = new ArrayList<String>();
		   
		   for (String field : fields_array) {
			   fileds_list.add(field);
		   }
		   
		   fileds_list.remove(String.valueOf(index));
		   
		   StringBuilder builder = new StringBuilder();
		   int size = fileds_list.size();
		   
		   for (int i = 0; i < size; i++) {
			   String field = fileds_list.get(i);
			   
			   builder.append(field);
			   if(i != (size -1)){
				   builder.append("-");
			   }
		   }
		   return builder.toString();
		   
	   }
	   /** 
	    * @Description: 根据GridView的子项的多少按两列计算Gridview的真实高度
	    * @param gridView 
	    * @param context 
	    * @return 
	    */  
	   public static int measureGridHeight(GridView gridView,Context context) {
	       // Assumes two columns, so rows = ceil(count / 2); 5 items give 3 rows. Each of the
	       // first rows-many items is measured unconstrained and stands in for one row's height.
	       // Then it adds the vertical spacing between rows (2 gaps for 3 rows) and the custom
	       // margin at top and bottom.
	       ListAdapter listAdapter = gridView.getAdapter();
	       
	       if (listAdapter == null) {   
	           return 0;
	       }
	       
	       int totalHeight = 0;  
	       int itemNum = (listAdapter.getCount() % 2 == 0 ?  listAdapter.getCount()/2:(listAdapter.getCount()/2+1));
	       for (int i = 0; i < itemNum; i++) {  
	           View listItem = listAdapter.getView(i, null, gridView);  
	           listItem.measure(0,0);
	           totalHeight += listItem.getMeasuredHeight();  
	       }
	       totalHeight += gridView.getVerticalSpacing()*(itemNum-1);
	       totalHeight += (context.getResources().getDimensionPixelSize(R.dimen.custom_grid_margin))*2;
	       return totalHeight;  
	   }
	   
	   public static boolean isWeatherShouldeUpdate(BaseWeather weather){
		   // A missing record is always due, and a record without an expiry or update time is
		   // never due. Otherwise it is due when the last update is at least MAX_UPDATE_TIME old,
		   // or when the server expiry has passed and the last update is at least MIN_UPDATE_TIME
		   // old. Unparsable times count as not due.
		   if(weather == null ){
			   return true;
		   }
		   String expires = weather.getExpires();
		   String last_update = weather.getLastUpdateTime();
		   if(expires == null  || last_update == null){
			   return false;
		   }
		   
		   try {
			   long expires_long = Long.parseLong(expires);
			   long last_update_long = Long.parseLong(last_update);
			   long dif_data = System.currentTimeMillis() - expires_long;
			   long dif_local = System.currentTimeMillis() - last_update_long;
			   
			   if(dif_local >= Constants.MAX_UPDATE_TIME){
				   return true;//超过4小时就更新
			   }else if(dif_data >= 0 && dif_local >= Constants.MIN_UPDATE_TIME){
				   return true;
			   }
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		   return false;
	   }
	   
	public static void setWeatherUpdateTask(Context context, int minutes,
			boolean isReboot) {

		// Sets a one-shot RTC_WAKEUP alarm that starts WeatherUpdateService the given number of
		// minutes from now; 30 gives 1,800,000 ms. The set_alerm_update preference stops re-arming
		// unless isReboot is set, since alarms are lost on reboot. unsetWeatherUpdateTask clears
		// the flag.
		SharedPreferences preference = context.getSharedPreferences(
				"weather", Context.MODE_PRIVATE);
		boolean alreadySetAlerm = preference.getBoolean(
				"set_alerm_update", false);

		if (!alreadySetAlerm || isReboot) {

			long start_ms = System.currentTimeMillis();

			long interval_ms = minutes * 60 * 1000;

			long destine_ms = start_ms + interval_ms;

			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent_update = new Intent();
			intent_update.setClass(context, WeatherUpdateService.class);
			PendingIntent pintent = PendingIntent.getService(context, 0,
					intent_update, 0);

			am.set(AlarmManager.RTC_WAKEUP, destine_ms, pintent);

			preference.edit().putBoolean("set_alerm_update", true)
					.commit();
		}

	}
	public static void setClearWarningWeatherTask(Context context, int hour,
			boolean isReboot) {

		// Targets the next hour:00:00.000. At 10:xx with hour 3 the day moves to tomorrow before
		// the hour is set; an hour equal to the current one also moves to tomorrow. The alarm
		// fires a clearwarningweather broadcast and is guarded by its own preference, like the
		// update alarm.
		SharedPreferences preference = context.getSharedPreferences(
				"weather", Context.MODE_PRIVATE);
		boolean alreadySetAlerm = preference.getBoolean("set_alerm_clear_warning_weather", false);
		if (!alreadySetAlerm || isReboot) {
			Calendar calendar = Calendar.getInstance();
			int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour <= currentHour) {
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			}
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long destine_ms = calendar.getTimeInMillis();
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.obvitix.weather.clearwarningweather");
			PendingIntent pintent = PendingIntent
					.getBroadcast(context, 0, intent, 0);
			am.set(AlarmManager.RTC_WAKEUP, destine_ms, pintent);
			preference.edit()
					.putBoolean("set_alerm_clear_warning_weather", true)
					.commit();
		}
	}
	public static void unsetWeatherUpdateTask(Context context) {

		// Rebuilds the same service PendingIntent so the cancel matches the alarm set earlier,
		// then resets the flag so setWeatherUpdateTask can arm again.
		SharedPreferences preference = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent_update = new Intent();
		intent_update.setClass(context, WeatherUpdateService.class);
		PendingIntent pintent = PendingIntent.getService(context, 0, intent_update, 0);
		am.cancel(pintent);
		
		preference.edit().putBoolean("set_alerm_update", false).commit();
	}
	
	/**
	 * Off by default; while false, writeLogToSDCard returns at once.
	 */
	public static boolean isWriteLogToSD = false;
	public static String WEATHER_LOG = "weather.txt";
	public static void writeLogToSDCard(String content,String log_file_name){
		

		// Appends the content, a space and a timestamp with no line break, so callers start their
		// messages with "\n". Writes only when external storage is mounted; IO errors are logged.
		OutputStream os = null;
		OutputStreamWriter sw = null;
		if(!isWriteLogToSD){
			return;
		}
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File file = new File(path + File.separator + log_file_name);
			try {
				if(!file.exists()){
					file.createNewFile();
				}
				
				os = new FileOutputStream(file, true);
				if(os != null){
					sw = new OutputStreamWriter(os);
				}
				if(sw != null){
					SimpleDateFormat formatter = DateUtils.getFormatter();
					String timestmp = formatter.format(new Date());
					sw.write(content + " " + timestmp);
				}
				
				sw.close();
				os.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if(sw !=null){
						sw.close();
					}
					if(os != null){
						os.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public static int getAqiLevel(int aqi_index){
		// The bands include their upper bound: ≤50, 51–100, 101–150, 151–200, 201–300, above 300.
		// For example, 120 gives AQI_LIGHT_POLLUTION.
		int code = 0;
		if(aqi_index <= 50){
			code = Constants.AQI_EXCELLENT;
		}else if(aqi_index > 50 && aqi_index <= 100){
			code = Constants.AQI_GOOD;
		}else if(aqi_index > 100 && aqi_index <= 150){
			code = Constants.AQI_LIGHT_POLLUTION;
		}else if(aqi_index > 150 && aqi_index <= 200){
			code = Constants.AQI_MODERATE_POLLUTION;
		}else if(aqi_index > 200 && aqi_index <= 300){
			code = Constants.AQI_SEVERE_POLLUTION;
		}else if(aqi_index > 300){
			code = Constants.AQI_SERIOUS_POLLUTION;
		}
		return code;
	}
	
	public static int getAqiTextColor(Context context,int aqi_index){
		// Returns a color resource id, not a resolved color value.
		int code = getAqiLevel(aqi_index);
		
		int color = R.color.aqi_excellent;
		
		switch (code) {
		case Constants.AQI_EXCELLENT:
			color = R.color.aqi_excellent;
			break;
		case Constants.AQI_GOOD:
			color = R.color.aqi_good;
			break;
		case Constants.AQI_LIGHT_POLLUTION:
			color = R.color.aqi_light_pollution;
			break;
		case Constants.AQI_MODERATE_POLLUTION:
			color = R.color.aqi_moderate_pollution;
			break;
		case Constants.AQI_SEVERE_POLLUTION:
			color = R.color.aqi_severe_pollution;
			break;
		case Constants.AQI_SERIOUS_POLLUTION:
			color = R.color.aqi_serious_pollution;
			break;
		}
		return color;
	}
	
	public static String getNameOfLanguage(City city){
		
		// zh-CN uses the base name and any English locale the English name; every other locale
		// uses name_tw.
		if(isLanguageZhCn()){
			return city.getName();
		}else if(isLanguageEnUs()){
			return city.getName_en();
		}
		return city.getName_tw();
	}
	
	/**
	 * get city num of contacts.
	 * @param context
	 * @param city
	 * @return
	 */
	public static int getCityNumOfContacts(Context context,String city){
		// Checks that the contacts weather provider exists before querying. Returns the first
		// column of the first row for the city path segment, or 0 when the provider is absent, the
		// cursor is empty, or the query fails.
		int num = 0;
		Cursor cursor = null;
		try {
			Uri mUri = Uri.parse("content://com.android.contacts/weather_all");
			ContentProviderClient mCpClient = context.getContentResolver().acquireContentProviderClient(mUri);
			if (mCpClient == null) {
				Log.e(TAG,"ERROR! invalid URI:" + mUri.toString());
				return num;
			} else {
				mCpClient.release();
			}
			mUri = Uri.withAppendedPath(mUri,city);
			cursor = context.getContentResolver().query(mUri, null, null, null, null);
			 
			if( cursor != null && cursor.moveToFirst() ){
		    	   num = cursor.getInt(0);
		    }
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeCursor(cursor);
		}
		return num;
	}
	/**
	 * get the cursor of most listen contacts city.
	 * @param context
	 * @return
	 */
	public static Cursor getContactsCitiesCursor(Context context){
		
		// Returns an open cursor that the caller closes, or null when the provider is absent or
		// the query fails.
		Cursor cursor = null;
		try {
			Uri mUri = Uri.parse("content://com.android.contacts/weather_all");
			
			ContentProviderClient mCpClient = context.getContentResolver().acquireContentProviderClient(mUri);
			if (mCpClient == null) {
				Log.e(TAG,"ERROR! invalid URI:" + mUri.toString());
				return null;
			} else {
				mCpClient.release();
			}

			cursor = context.getContentResolver().query(mUri, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * get list of most listen contacts city.
	 * @param context
	 * @return
	 */
	public static List<City> getContactsCitiesList(Context context){
		// Reads at most seven rows. Column 1 holds a location text; its last two characters are
		// looked up as a city name, and if that matches more than one city the last three
		// characters are tried instead.
		LewaDbHelper dbHelper = LewaDbHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		List<City> cities = new ArrayList<City>();
		Cursor cursor = getContactsCitiesCursor(context);
		if(cursor !=null && cursor.moveToFirst()){
			for(int i = 0; i < cursor.getCount() && i < 7; i ++){
				String pim_location = cursor.getString(1);
				// Rows whose location text is shorter than two characters are skipped. A row with
				// no matching city is still added, carrying only its contact count.
				if(pim_location.length() >=2){
					
					City city = new City();
					city.setContacts_num(cursor.getInt(0));
					
					String city_name = pim_location.substring(pim_location.length()-2);
					Cursor city_cursor = dbHelper.getContactsCity(db, "name", city_name);
					if(city_cursor != null && city_cursor.getCount() >1){
						if(pim_location.length() >=3){
							closeCursor(city_cursor);
							city_name = pim_location.substring(pim_location.length()-3);
							city_cursor = dbHelper.getContactsCity(db, "name", city_name);
						}
					}
					if(city_cursor != null && city_cursor.moveToFirst()){
						city.setCity_id(city_cursor.getString(0));
						city.setName(city_cursor.getString(1));
						
						// English and name_tw are read in their own try so that a cursor lacking
						// those columns still keeps the id and name.
						try {
							city.setName_en(city_cursor.getString(2));
							city.setName_tw(city_cursor.getString(3));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					closeCursor(city_cursor);
					
					cities.add(city);
				}
				cursor.moveToNext();
			}
		}
		closeCursor(cursor);
		return cities;
	}
	
	/**
	 * set the launcher contentprovider data.
	 * @param context
	 * @param best_weather_city
	 */
	public synchronized static void setProvider(Context context,CurrentWeather best_weather_city){
			// Replaces the whole defaultweather table with at most one row for the given city,
			// then notifies WeatherProvider observers. With a null city the table is left empty
			// and observers are still notified. Synchronized so that concurrent calls cannot
			// interleave their delete and insert.
			try {
				
				SharedPreferences preference = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
				LewaDbHelper dbHelper = LewaDbHelper.getInstance(context);
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				
				db.delete("defaultweather", null, null);
				
				if(best_weather_city !=null){
					String city_code = best_weather_city.getCityCode();
					boolean located = best_weather_city.isLocated();
					List<ForcastWeather> forcasts = dbHelper.getForcastWeather(city_code, located);
					
					
					final ContentValues values = new ContentValues();
					values.put("city", best_weather_city.getCityName());
					values.put("citycode", city_code);
					
					String humidity = best_weather_city.getHumidity();
					if(!TextUtils.isEmpty(humidity))
					{
						values.put("humidity", humidity);
					}
					
					String pmCondition = best_weather_city.getPM25Text();
					if(!TextUtils.isEmpty(pmCondition))
					{
						values.put("pmcondition", pmCondition);
					}
					
					String windDir = best_weather_city.getWindDirection() + best_weather_city.getWindLevel();
					values.put("windCondition", windDir);
					String conString = best_weather_city.getCondition();
					values.put("condition", conString);
			    	values.put("sort", best_weather_city.getCode());
			    	String temperature = best_weather_city.getCurTemp();
						
			    	int temp_unit = preference.getInt("temp_unit_setting", Constants.TEMP_UNIT_CELSIUS);
			    	// Temperature and range are written only when a forecast exists. The current
			    	// reading is used unless it contains the temporary marker; otherwise the
			    	// forecast midpoint is used. For example, "30°~20°" gives 25, or 77 in
			    	// Fahrenheit, with range "68~86°".
			    	if(forcasts.size() >0){
			    		ForcastWeather forcastWeather = forcasts.get(0);
			    		String temp = forcastWeather.getTemp();
						
			    		int[] temp_range = WeatherUtils.parseRange(temp);//尝试解析下温度范围
			    		int low = temp_range[0];
			    		int high = temp_range[1];
			    		
			    		if(temperature != null && !temperature.contains(context.getResources().getString(R.string.temporary)) ){
			    			values.put("temperature", String.valueOf(convertTemp(temp_unit, Integer.parseInt(temperature))));
			    		}else if(temp != null && temp.contains("~")){
			    			values.put("temperature", String.valueOf(convertTemp(temp_unit, (low +high)/2)));
			    		}
			    		
			    		values.put("range", convertTemp(temp_unit, low) + "~" +convertTemp(temp_unit, high) + "\u00B0" );
			    	}
					db = dbHelper.getReadableDatabase();
					db.insert("defaultweather", null, values);
				}
				//notify the observers of the weather provider
				context.getContentResolver().notifyChange(WeatherProvider.CONTENT_URI, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	public static int convertTemp(int temp_unit,int cur_temp){
		// Any unit other than Fahrenheit leaves the value in Celsius.
		int temp = cur_temp;
		switch (temp_unit) {
		case Constants.TEMP_UNIT_CELSIUS:
			break;
		case Constants.TEMP_UINT_FAHRENHEIT:
			temp = celsiusToFahrenheit(cur_temp);
			break;
		}
		return temp;
	}
	public static int getWeatherCode(int code){
		// Folds wind into cloudy, and moderate rain or snow into the heavy variants; every other
		// code passes through unchanged.
		int res_code = code;
		switch (code) {
		case Constants.WEATHER_WIND:
			res_code = Constants.WEATHER_CLOUDY;
			break;
		case Constants.WEATHER_MODERN_RAIN:
			res_code = Constants.WEATHER_HEAVY_RAIN;
			break;
		case Constants.WEATHER_MODERN_SNOW:
			res_code = Constants.WEATHER_HEAVY_SNOW;
			break;
		}
		return res_code;
	}
	public static int celsiusToFahrenheit(int temp_num){
		// The cast truncates toward zero: 25 gives 77, and -3 gives 26 (from 26.6).
		return (int) (1.8 * temp_num + 32);
	}
	
	/**
	 * One shared client, created lazily by getLocationClient.
	 */
	private static LocationClient locationClient;
	/**
	 * get location from baidu.
	 * @param context
	 */
	public static void getLocationFromBaidu(Context context) {
		
		// Starts the shared client, applies options asking for address data and GPS, then requests
		// one location. The listener stops the client after its first callback.
		getLocationClient(context).start();
		
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		option.setOpenGps(true);
		// 设置位置提供者
		option.setServiceName("com.baidu.location.service_v2.9");
		getLocationClient(context).setLocOption(option);
		
		// 设置定位的相关设置
		option.disableCache(true);
		option.setPriority(1);
		// 定位请求
		getLocationClient(context).requestLocation();
	}
	
	public static LocationClient getLocationClient(Context context) {
		// Created with the first context passed and never replaced, so its listener also keeps
		// that context; the listener is registered only once.
		if (locationClient == null) {
			locationClient = new LocationClient(context);
			locationClient.setAK(context.getString(R.string.baidu_location_app_key));
			locationClient.registerLocationListener(new BaiduLocationListener(context));
		}
		return locationClient;
	}
	/**
	 * get location.
	 * @param context
	 */
	public static void getLocationOptional(Context context) {

		// Does nothing offline. Chooses the provider from location_type as last stored by
		// storeData, falling back to Baidu for unknown values.
		if (isNetworkValid(context)) {
			
			SharedPreferences preference = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
			int location_type = preference.getInt("location_type", Constants.LOCATION_BAIDU);
			
			WeatherUtils.writeLogToSDCard("\nweather locate city begin", WEATHER_LOG);
			
			switch (location_type) {
			case Constants.LOCATION_BAIDU:
				getLocationFromBaidu(context);
				break;
			case Constants.LOCATION_GAODE:
				boolean isGpsSupported = isGPSEnabled(context);
				getLocationFromGaode(context, isGpsSupported);
				break;
			case Constants.LOCATION_LEWA:
				getLocationAuto(context);
				break;
			default:
				getLocationFromBaidu(context);
				break;
			}
			// Stamped when the request is issued, not when a location arrives, so isShouldLocate
			// counts from the attempt.
			preference.edit().putLong("last_locate_time", System.currentTimeMillis()).commit();
		}
	}
	
	public static void stopLocateClient(Context context) {
		// Stops both the Baidu client and the AMap chain. The platform LocationManager path is
		// released separately by releaseLocationManager.
		getLocationClient(context).stop();
		stopGaodeLocate();
	}
	
	
	
	public static boolean isShouldLocate(Context context) {
		SharedPreferences sp = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("isFirst", true);
		long last_locate_time = sp.getLong("last_locate_time", 0);
		long dif_time = System.currentTimeMillis() - last_locate_time;
		LewaDbHelper helper = LewaDbHelper.getInstance(context);
		// && binds tighter than ||. Locate on first run when no located city is stored, or when a
		// located city exists and the last attempt is older than LOCATEINTERVAL.
		return (isFirst && !helper.isLocated() || (helper.isLocated() && (dif_time > Constants.LOCATEINTERVAL)));
	}
	
	/**
	 * Broadcast actions: LocateFail on a failure and LocateEnd when a locate round finishes. Most
	 * failure paths send both, in that order.
	 */
	public static String LocateFail = "com.obvitix.weather.locatefail";
	public static String LocateEnd = "com.obvitix.weather.locateend";
	
	public static void setGetLocateDataListener(OnGetLocatedDataListener listener) {
		onGetLocatedDataListener = listener;
	}
	
	/**
	 * Holds one listener at a time; setting another replaces it.
	 */
	public static OnGetLocatedDataListener onGetLocatedDataListener;
	
	public interface OnGetLocatedDataListener {
		
		/**
		 * Receives null when the located city is already stored and no forced refresh was asked
		 * for.
		 */
		void onGetLocatedData(ResultData data);
		
		boolean isForceRefresh();
	}
	
	private static class BaiduLocationListener implements BDLocationListener {

		private Context mContext;

		public BaiduLocationListener(Context context) {
			mContext = context;
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {

			try {
				if (location != null) {
					// Type 161 carries a city and district, which are resolved to one name. Type
					// 61 carries only coordinates, which getLocationWeather reverse-geocodes.
					// Every other type, or a null location, broadcasts failure and end. The client
					// is stopped after each callback, so each request yields at most one answer.
					if (location.getLocType() == 161) {
						String city = getLocateCityOrDistrict(mContext, location.getCity(),location.getDistrict());
						getLocationWeather(mContext, city, null, null);
					} else if (location.getLocType() == 61) {
						double latitudee = location.getLatitude();
						double longitude = location.getLongitude();
						getLocationWeather(mContext, null, String.valueOf(latitudee), String.valueOf(longitude));
					} else {
						mContext.sendBroadcast(new Intent(LocateFail));
						mContext.sendBroadcast(new Intent(LocateEnd));
					}
				} else {
					mContext.sendBroadcast(new Intent(LocateFail));
					mContext.sendBroadcast(new Intent(LocateEnd));
				}
				getLocationClient(mContext).stop();
				
			} catch (Exception e) {
				e.printStackTrace();
				getLocationClient(mContext).stop();
			}
		}
	}
	
	/**
	 * The last platform location. The GPS timeout runnable treats null as no result, and
	 * ReverseGeocodingTask resets it after use.
	 */
	public static Location mLocation = null;
	
	private static String cellInfo = null;
	/**
	 * get location city.
	 * @param context
	 * @param city_name
	 * @param latitudee
	 * @param longitude
	 */
	public static void getLocationWeather(final Context context,
			final String city_name, final String latitudee,
			final String longitude) {
		// Runs on a new thread because it geocodes and fetches over the network. A given city name
		// wins over coordinates, which go through ReverseGeocoding. If the city is already stored
		// as located and the listener does not force a refresh, it reports null and ends.
		// Otherwise it fetches with located and isAddCity true and sends the locate broadcast
		// whatever the result, or sends LocateFail when no name was found. It then notifies the
		// listener and sends LocateEnd.
		new Thread() {
			public void run() {
				LewaDbHelper helper = LewaDbHelper.getInstance(context);
				
				String city_name_in = null;
				if (!TextUtils.isEmpty(city_name)) {
					city_name_in = city_name;
				} else if (!TextUtils.isEmpty(latitudee)
						&& !TextUtils.isEmpty(longitude)) {
					ReverseGeocoding mRev = new ReverseGeocoding();
					mRev.getAddress(latitudee, longitude);
					
					WeatherUtils.writeLogToSDCard("latitude: " + latitudee + " Longitude : " + longitude, WEATHER_LOG);
					WeatherUtils.writeLogToSDCard("\naddress1: " + mRev.getAddress1()+ " address2: " + mRev.getAddress2() + " city: " + mRev.getCity(), WEATHER_LOG);
					city_name_in = mRev.getCity();
				}
				boolean city_exist = helper.checkLocateCityExists(city_name_in);
				boolean isForceRefresh = false;
				if (onGetLocatedDataListener != null) {
					isForceRefresh = onGetLocatedDataListener.isForceRefresh();
				}
				
				if(city_exist && !isForceRefresh){
					if (onGetLocatedDataListener != null) {
						onGetLocatedDataListener
								.onGetLocatedData(null);
					}
					context.sendBroadcast(new Intent(LocateEnd));
					return;
				}
				
				ResultData data = null;
				if (!TextUtils.isEmpty(city_name_in)) {
					data = WeatherUtils.updateFullWeather(context, null,city_name_in, true,true);
					context.sendBroadcast(new Intent("com.obvitix.weather.locate"));
				}else{
					context.sendBroadcast(new Intent(LocateFail));
				}
				if (onGetLocatedDataListener != null) {
					onGetLocatedDataListener
							.onGetLocatedData(data);
				}
				context.sendBroadcast(new Intent(LocateEnd));
			};
		}.start();
	}
	
	public static void getLocationAuto(final Context context) {
		// Creates a Handler, so it needs a thread with a Looper. A cached location from the best
		// enabled provider that is younger than two hours is reverse-geocoded directly. Otherwise
		// GPS updates are requested with a timeout of 7 s, or 15 s offline. Without GPS, the cell
		// lookup runs only when online.
		Runnable gpsrunable = null;
		
		if(isWriteLogToSD){
			writeLogToSDCard("\n locate address", WEATHER_LOG);
		}
		Handler handler = new Handler();
		
		locationListener = new LocationListener() {
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			
			@Override
			public void onProviderEnabled(String provider) {
			}
			
			@Override
			public void onProviderDisabled(String provider) {
			}
			
			@Override
			public void onLocationChanged(Location location) {
				// Recording the location first lets the timeout runnable see that GPS succeeded.
				mLocation = location;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
						if (Geocoder.isPresent()) {
							new ReverseGeocodingTask(context).execute(location);
						}
					}
				}
			}
		};
		
		Location last_location = null;
		
		if (locationManager == null) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		
		boolean isGpsSupported = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		long timeOut = 7 * 1000;
		
		if(isGpsSupported){
			if(!isNetworkValid(context)){
				timeOut = 15 * 1000;
			}
			gpsrunable = new Runnable() {

				@Override
				public void run() {
					// On timeout, updates are removed first. With no location, the cell lookup
					// runs when online; otherwise only LocateFail is sent.
					releaseLocationManager();
					if(mLocation == null){
						if(isNetworkValid(context)){
							new LocalizedTask(context).execute();
						}else{
							context.sendBroadcast(new Intent(LocateFail));
						}
					}
				}
			};
		}
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		String providerName = locationManager.getBestProvider(criteria, true);

		if (providerName != null) {
			last_location = locationManager.getLastKnownLocation(providerName);
		}

		if(last_location != null){
			long getTime = last_location.getTime();
			
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			int zoneOffset = calendar.get(java.util.Calendar.ZONE_OFFSET);
			int dstOffset = calendar.get(java.util.Calendar.DST_OFFSET);
			
			// Shifts the current time back by the zone and daylight offsets before comparing it
			// with the location's time. The location counts as fresh when the difference is under
			// TWO_HOURS.
			calendar.add(java.util.Calendar.MILLISECOND,
					-(zoneOffset + dstOffset));
			
			if (calendar.getTimeInMillis() - getTime < TWO_HOURS) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
					if (Geocoder.isPresent()) {
						new ReverseGeocodingTask(context).execute(last_location);
					}
				}
			}else{
				if(isGpsSupported){
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 1000l, 0f,
							locationListener);
					
					if (gpsrunable != null) {
						handler.postDelayed(gpsrunable, timeOut);
					}
				}else{
					if (isNetworkValid(context)) {
						new LocalizedTask(context).execute();
					}
				}
			}
		}else{
			if (isGpsSupported) {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 1000l, 0f,
						locationListener);
				
				if (gpsrunable != null) {
					handler.postDelayed(gpsrunable, timeOut);
				}
			} else {
				if (isNetworkValid(context)){
					new LocalizedTask(context).execute();
				}
			}
		}
	}
	
	public static void releaseLocationManager() {
		// Does nothing until both the manager and a listener exist.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}
	
	private static class ReverseGeocodingTask extends
			AsyncTask<Location, Void, Void> {
		Context mContext;

		public ReverseGeocodingTask(Context context) {
			super();
			mContext = context;
		}

		@Override
		protected Void doInBackground(Location... params) {
			// Takes the first geocoder match, writes its text form to address.txt in the app's
			// files directory, and passes its locality to getLocationWeather. A geocoder failure
			// or an empty result ends the task with no broadcast; a failed file write does not
			// stop the lookup.
			Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
			Location loc = params[0];
			List<Address> addresses = null;
			
			try {
				addresses = geocoder.getFromLocation(loc.getLatitude(),loc.getLongitude(), 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				
				try {
					File file = new File(mContext.getFilesDir(), "address.txt");
					RandomAccessFile rf = new RandomAccessFile(file,"rwd");
					rf.writeBytes(address.toString());
					rf.close();
					
				} catch (FileNotFoundException e) {
					
					e.printStackTrace();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				String addressText =  address.getLocality();
				getLocationWeather(mContext,addressText, null, null);
				mLocation = null;
			}
			return null;
		}
	}

	
	public static class LocalizedTask extends AsyncTask<Void, Void, String> {

		private Context mContext;

		public LocalizedTask(Context context) {
			super();
			mContext = context;
		}

		@Override
		protected String doInBackground(Void... param) {
			// The address lookup returns null on any failure, and that null is passed on as the
			// city name.
			String loc = localeAddress(mContext);
			getLocationWeather(mContext, loc, null, null);
			return null;
		}
	}
	
	public static String localeAddress(Context context){
		// Posts the cell identifiers as a UTF-8 form with the user agent and accept-language
		// headers, then reads result.city from the JSON reply. A non-200 status leaves the body
		// null so parsing throws. Every failure returns null.
		String url = "http://api.weatherhost.example/thinkpage/get_location";
		HttpPost request = new HttpPost(url);
		String result = null;
		String city = null;
		try {
			List<NameValuePair> params = getLocationRequestParams(context);
			
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			
			String UA = LewaUtils.getUserAgent(context);
			if (UA != null && !UA.equals("")) {
				request.addHeader("User-Agent", UA);
			}
			
			request.addHeader("accept-language", getLanguageHeader());
			HttpClient httpClient = HttpUtils.getHttpClient(context);			
			org.apache.http.HttpResponse response = httpClient.execute(request);	
			
			if(response.getStatusLine().getStatusCode() == 200 ){
				result = null;
				if (response.getEntity()!=null){
					result = EntityUtils.toString(response.getEntity(),"UTF8");
				}
			}
			JSONObject obj = new JSONObject(result);
			JSONObject resultobj = obj.getJSONObject("result");
			city = resultobj.getString("city");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city;
	}
	public static List<NameValuePair> getLocationRequestParams(Context context){
		// initCellInfo refreshes the shared static fields, so the values sent are the ones read in
		// this call.
		initCellInfo(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cellId", String.valueOf(cellId)));
		params.add(new BasicNameValuePair("areaCode", String.valueOf(areaCode)));
		params.add(new BasicNameValuePair("MCC", String.valueOf(MCC)));
		params.add(new BasicNameValuePair("MNC", String.valueOf(MNC)));
		params.add(new BasicNameValuePair("radioType", radioType));
		return params;
	}
	
	private static void initCellInfo(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// All fields are reset first, so values from an earlier read never carry over. GSM
		// locations give the cell id and area code. Anything else, including null, goes to the
		// CDMA branch, where a null location keeps the defaults. MCC is the first three characters
		// of the network operator string and MNC the next two, so "12345" gives 123 and 45.
		CellLocation cellLocation = telephonyManager.getCellLocation();

		cellId = -1;
		areaCode = -1;
		MNC = -1;
		MCC = -1;
		radioType = "";
		cellInfo = "";

		if (cellLocation instanceof GsmCellLocation) {
			GsmCellLocation cellLocation2 = (GsmCellLocation) cellLocation;
			if (cellLocation2 != null) {
				cellId = cellLocation2.getCid();
				areaCode = cellLocation2.getLac();
				MCC = Integer.parseInt(telephonyManager.getNetworkOperator()
						.substring(0, 3));
				MNC = Integer.parseInt(telephonyManager.getNetworkOperator()
						.substring(3, 5));
				radioType = "gsm";
			}
		} else {
			CdmaCellLocation cellLocation2 = (CdmaCellLocation) cellLocation;
			if (cellLocation2 != null) {
				cellId = cellLocation2.getBaseStationId();
				areaCode = cellLocation2.getNetworkId();
				MCC = Integer.parseInt(telephonyManager.getNetworkOperator()
						.substring(0, 3));
				MNC = Integer.parseInt(telephonyManager.getNetworkOperator()
						.substring(3, 5));
				radioType = "cdma";
			}
		}
	}

	public static String getLanguageHeader(){
		// A default locale of en_US gives "en-us"; the isLanguage checks compare against this
		// string.
		String language = Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
		return language.toLowerCase();
	}
	
	private static LocationManager locationManager = null;
	private static LocationListener locationListener = null;;
	/**
	 * Created when the class loads, so it binds to the Looper of the thread that first touches the
	 * class. The AMap timeout runnable is posted here.
	 */
	private static Handler handler = new Handler();
	
	public static boolean isGPSEnabled(Context context){
		if (locationManager == null) {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	private static AMapLocation aMapLocation = null;
	/**
	 * While true, getLocateCityOrDistrict prefers a known district over the city.
	 */
	private static boolean isForTest = true;
	
	public static String getLocateCityOrDistrict(Context context, String city ,String district){
		// Returns the district only when LewaDbHelper knows it; otherwise returns the city.
		if(isForTest){
			LewaDbHelper helper = LewaDbHelper.getInstance(context);
			boolean isExists = helper.checkDistrictExists(district);
			if(isExists){
				return district;
			}
		}
		return city;
	}
	
	private static LocationManagerProxy mAMapLocManager = null;
	
	/**
	 * get location from gaode.
	 * @param context
	 * @param isGpsEnabled
	 */
	public static void getLocationFromGaode(final Context context, boolean isGpsEnabled) {
		
		// With GPS enabled it first requests gps updates and allows GAODE_GPS_LOCATE_TIMEOUT (8
		// s). If nothing arrives, the runnable switches to lbs updates and allows
		// GAODE_NET_LOCATE_TIMEOUT (10 s) more, then stops and broadcasts failure. Without GPS it
		// starts directly with lbs.
		if (mAMapLocManager == null) {
			mAMapLocManager = LocationManagerProxy.getInstance(context);
		}
		// Cleared so that the timeout runnable sees only locations from this request.
		aMapLocation = null;
		
		if(gaodeLocateListener == null){
			gaodeLocateListener = new GaodeLocateListener(context);
		}
		mAMapLocManager.setGpsEnable(true);
		String type = "lbs";
		if (isGpsEnabled) {
			type = "gps";
			gpsTrying = true;
		}
		mAMapLocManager.requestLocationUpdates(type, 5000, 10, gaodeLocateListener);
		// The runnable is built once and keeps the context from the first call.
		if(gaodeRunable == null){
			gaodeRunable = new Runnable() {
				
				@Override
				public void run() {
					if (aMapLocation == null) {
						if(gpsTrying){
							// GPS timed out, fall back to network location
							gpsTrying = false;
							mAMapLocManager.removeUpdates(gaodeLocateListener);
							handler.removeCallbacks(gaodeRunable);
							mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, gaodeLocateListener);
							handler.postDelayed(gaodeRunable, GAODE_NET_LOCATE_TIMEOUT);
						}else{
							stopGaodeLocate();
							context.sendBroadcast(new Intent(LocateFail));
							context.sendBroadcast(new Intent(LocateEnd));
						}
					}
				}
			};
		}
		if(!gpsTrying){
			handler.postDelayed(gaodeRunable, GAODE_NET_LOCATE_TIMEOUT);
		}else{
			handler.postDelayed(gaodeRunable, GAODE_GPS_LOCATE_TIMEOUT);
		}
	}
	
	/**
	 * Timeouts in milliseconds for the two stages of the AMap chain.
	 */
	private static long GAODE_NET_LOCATE_TIMEOUT = 10*1000;
	private static long GAODE_GPS_LOCATE_TIMEOUT = 8*1000;
	
	private static Runnable gaodeRunable = null;
	private static GaodeLocateListener gaodeLocateListener = null;
	/**
	 * True while the AMap chain is on its GPS stage.
	 */
	private static boolean gpsTrying = false;
	
	private static class GaodeLocateListener implements AMapLocationListener{
		private Context mContext;

		public GaodeLocateListener(Context context) {
			super();
			mContext = context;
		}

		@Override
		public void onLocationChanged(Location arg0) {
		}

		@Override
		public void onProviderDisabled(String arg0) {
		}

		@Override
		public void onProviderEnabled(String arg0) {
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				// Setting this keeps the pending timeout runnable from reporting failure.
				aMapLocation = location;// 判断超时机制
				
				String provider = location.getProvider();
				// Network results carry a city and district; GPS results are passed on as
				// coordinates. Either way the chain stops after the first result.
				if(provider.equals("lbs")){
					String city = getLocateCityOrDistrict(mContext, location.getCity(),location.getDistrict());
					getLocationWeather(mContext, city, null, null);
				}else if(provider.equals("gps")){
					double latitudee = location.getLatitude();
					double longitude = location.getLongitude();
					getLocationWeather(mContext, null, String.valueOf(latitudee), String.valueOf(longitude));
				}
				stopGaodeLocate();
			} 
		}
	}
	
	private static void stopGaodeLocate(){
		// Cancels the pending timeout, removes the listener and destroys the manager. Setting it
		// to null makes the next getLocationFromGaode create a fresh one.
		handler.removeCallbacks(gaodeRunable);
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(gaodeLocateListener);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}
	
	
	public static void recyleBitmap(Bitmap bitmap){
		if(bitmap!= null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
	
	public static boolean isBitmapNull(Bitmap bitmap){
		return bitmap == null || bitmap.isRecycled();
	}
	
	/**
	 * remove the space of string.
	 * @param str
	 * @return
	 */
	public static String removeBlank(String str){
		if(!TextUtils.isEmpty(str)){
			// Removes ASCII spaces only; null and empty strings come back unchanged.
			return str.replaceAll(" ", "");
		}
		return str;
	}
	
	public static String removeBrackets(String str){
		// Cuts at the first full-width parenthesis if there is one, else at the first ASCII one;
		// "Name(X)" gives "Name".
		if(str!=null && str.contains("（")){
			int index = str.indexOf("（");
			return str.substring(0,index);
		}else if(str!=null && str.contains("(")){
			int index = str.indexOf("(");
			return str.substring(0,index);
		}
		return str;
	}
	
	public static String buildCityName(String cityName){
		// English locales cut names over nine characters to nine plus "...". Other locales cut
		// names over four characters to three plus "...", and pad two-character names with spaces,
		// so "AB" becomes " A  B ". Three- and four-character names stay as they are.
		if(!TextUtils.isEmpty(cityName)){
			if(isLanguageEnUs()){
				if(cityName.length() > 9){
					cityName = cityName.substring(0, 9) + "...";
				}
			}else{
				if(cityName.length() > 4){
					cityName = cityName.substring(0, 3).concat("...");
				}else if(cityName.length() == 2){
					cityName = " " + cityName.substring(0,1)+"  "+ cityName.substring(1)+" ";
				}
			}
		}
		return cityName;
	}
	
	private static Boolean isSystemProcess = null;
	
	private static Typeface widgetTypeface = null;
	public static Bitmap createTextBitmap(Context context,String text,float textSize,int distance,boolean isHaveShadow){
		
		// Bitmap width is the measured text width, rounded; height is fixed at 20 dp and the
		// baseline sits distance dp down. Density 2 with distance 15 gives height 40 and baseline
		// 30. The typeface is chosen once and reused: the system Roboto Light file when the app
		// has FLAG_SYSTEM, else the bundled NeoSans asset.
		int radius = context.getResources().getInteger(R.integer.v5_widget_shadow_radius);
		int dx = context.getResources().getInteger(R.integer.v5_widget_shadow_dx);
		int dy = context.getResources().getInteger(R.integer.v5_widget_shadow_dy);
		
		float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		   Paint paint = new Paint();
		   Rect bound = new Rect(); 
		   paint.getTextBounds(text, 0, text.length(),  
		                bound);
		   paint.setTextSize(textSize); 
		   paint.setColor(Color.WHITE);
		   boolean isSystemProcess = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		   if(widgetTypeface == null){
			   if(isSystemProcess){
				    widgetTypeface = Typeface.createFromFile(ANDROID_ROBOTO_FONT_FILE);
			   }else{
				   widgetTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSans.otf");
			   }
		   }
		   paint.setTypeface(widgetTypeface);
		   paint.setAntiAlias(true);
		   if(isHaveShadow){
			   paint.setShadowLayer(radius, dx, dy, 0xFF444444);
		   }
		   // Adding 0.5f before the cast rounds the dp value to the nearest pixel.
		   int y = (int) (distance*density +0.5f);
		   
		   float tempratureRangeWidth = paint.measureText(text);
		   float temperatureRangeHegiht = 20.0f * density + 0.5f;
		   
		   Bitmap bitmap = Bitmap.createBitmap(((int) (tempratureRangeWidth + 0.5f)), ((int) (temperatureRangeHegiht)), Bitmap.Config.ARGB_8888);  
		   Canvas canvasTemp = new Canvas(bitmap); 
		   canvasTemp.drawText(text, 0,y,paint);
		   return bitmap;
	}
	public static boolean isLanguageZhCn(){
		if(getLanguageHeader().equalsIgnoreCase("zh-cn")){
			return true;
		}
		return false;
	}
	
	public static boolean isLanguageZhTw(){
		if(getLanguageHeader().equalsIgnoreCase("zh-tw")){
			return true;
		}
		return false;
	}
	
	public static boolean isLanguageEnUs(){
		// Matches any English locale, not only en-us.
		if(getLanguageHeader().contains("en-")){
			return true;
		}
		return false;
	}
	
	public static void setCurWeathers(Context context){
		// Loads every stored current-weather row and hands the whole list to App.
		LewaDbHelper helper = LewaDbHelper.getInstance(context.getApplicationContext());
		List<CurrentWeather> weathers =  helper.getAllCurWeathers();
		App.setWeathers(context,weathers);
	}
	
	public static String buildDistrict(String district){
		
		// Cuts at the first "县" and keeps what comes before it, so "AB县" gives "AB".
		if(!TextUtils.isEmpty(district)){
			if(district.contains("县")){
				int index = district.indexOf("县");
				district = district.substring(0, index);
			}
		}
		return district;
	}
}
