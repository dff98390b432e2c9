/*
 * Stores the weather app's data in one SQLite database, reached through a single shared helper.
 * The helper creates and rebuilds four tables: current weather, five-day forecasts, shown warnings
 * and default weather. It also reads the all_cities and hot_cities tables, which onCreate does not
 * create; the constructor calls createCitiesDataBase so that WeatherUtils can check for that
 * database and copy it in. Rows in cur_weather and forcast_weather are keyed by (city_code,
 * located), with located stored as the text "true" or "false". Most reads catch failures and
 * return an empty list, false, null or "".
 */
package com.obvitix.weather.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.obvitix.weather.bean.City;
import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.bean.ForcastWeather;
import com.obvitix.weather.constant.Constants;
import com.obvitix.weather.utils.DateUtils;
import com.obvitix.weather.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LewaDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "LewaDbHelper";
    /**
     * Created lazily by getInstance; the constructor is private, so every caller shares this one
     * helper.
     */
    private static LewaDbHelper lewaDbHelper = null;
    /**
     * This and the next two CREATE statements stay null until initSql runs, which onCreate does
     * before executing them.
     */
    private String CUR_DB_CREATE_SQL;
    private String FORCAST_DB_CREATE_SQL;
    private String WARING_DB_CREATE_SQL;
    // 默认天气表
    private static final String DEFAULT_WEATHER_DB_CREATE_SQL = "create table " +
            "defaultweather" + " (_id integer primary key autoincrement , " +
            "city" + " varchar, " +
            "citycode" + " varchar, " +
            "temperature" + " varchar, " +
            "range" + " varchar, " +
            "sort" + " integer, " +
            "humidity" + " varchar, " +
            "pmcondition" + " varchar, " +
            "windCondition" + " varchar, " +
            "condition" + " varchar);";
    /**
     * Each column name is followed by a type and a trailing comma, so the primary key clause can
     * be appended straight after the last column.
     */
    private String VARCHAR = " varchar,";
    private String INTERGER = " integer,";
    private Context mContext; 
	/**
	 * The name and version come from Constants, so raising DB_VERSION makes the framework call
	 * onUpgrade on an existing database.
	 */
	private LewaDbHelper(Context context) {
		super(context, Constants.DATABASE_NAME, null, Constants.DB_VERSION);
        mContext = context;
        // Runs on first construction, before any query through this helper, so the city tables are
        // in place for the search methods.
        createCitiesDataBase(context);
	}


    /**
     * The context passed on the first call is the one kept; contexts passed on later calls are
     * ignored.
     */
    public static LewaDbHelper getInstance(Context context) {
        if (lewaDbHelper == null) {
            lewaDbHelper = new LewaDbHelper(context);
        }
        return lewaDbHelper;
    }
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Must come first: without it the three execSQL calls below would get null statements.
		initSql();
		db.execSQL(CUR_DB_CREATE_SQL);
		db.execSQL(FORCAST_DB_CREATE_SQL);
		db.execSQL(WARING_DB_CREATE_SQL);
		db.execSQL(DEFAULT_WEATHER_DB_CREATE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops all four tables whatever the old and new versions are, so saved cities, forecasts
		// and warnings are lost. The all_cities and hot_cities tables are not dropped here.
		db.execSQL("DROP TABLE IF EXISTS " + "cur_weather");
		db.execSQL("DROP TABLE IF EXISTS " + "forcast_weather");
		db.execSQL("DROP TABLE IF EXISTS " + "warning_weather");
		db.execSQL("DROP TABLE IF EXISTS " + "defaultweather");
		onCreate(db);
	}
	
	/**
	 * The cur_weather text comes out as "create table cur_weather(city_code varchar,located
	 * varchar,...,code varchar,primary key(city_code,located))". The composite key lets one city
	 * code appear twice: once as the located row and once as an added city.
	 */
	public void initSql() {
		StringBuilder cur_builder = new StringBuilder();
		cur_builder.append("create table ")
				   .append("cur_weather")
				   .append("(")
				   .append("city_code").append(VARCHAR)
				   .append("located").append(VARCHAR)
				   .append("city_name").append(VARCHAR)
				   .append("cur_temp").append(VARCHAR)
				   .append("wind_direction").append(VARCHAR)
				   .append("wind_level").append(VARCHAR)
				   .append("humidity").append(VARCHAR)
				   .append("published_time").append(VARCHAR)
				   .append("published_day").append(VARCHAR)
				   .append("cur_pm25").append(VARCHAR)
				   .append("pm25_text").append(VARCHAR)
				   .append("aqi").append(VARCHAR)
				   .append("cur_no2").append(VARCHAR)
				   .append("cur_pm10").append(VARCHAR)
				   .append("cur_so2").append(VARCHAR)
				   .append("aqi_published").append(VARCHAR)
				   .append("order_num").append(INTERGER)
				   .append("last_update_time").append(VARCHAR)
				   .append("pressure").append(VARCHAR)
				   .append("sun_rise").append(VARCHAR)
				   .append("sun_set").append(VARCHAR)
				   .append("visibity").append(VARCHAR)
				   .append("expires").append(VARCHAR)
				   .append("show_fields").append(VARCHAR)
				   .append("suggest").append(VARCHAR)
				   .append("tips").append(VARCHAR)
				   .append("condition").append(VARCHAR)
				   .append("code").append(VARCHAR)
				   .append("primary key(").append("city_code").append(",")
				   						  .append("located").append("))");
		CUR_DB_CREATE_SQL = cur_builder.toString();
		
		StringBuilder forcast_builder = new StringBuilder();
		forcast_builder.append("create table ")
			   		   .append("forcast_weather")
			   		   .append("(")
			   		   .append("city_code").append(VARCHAR)
			   		   .append("located").append(VARCHAR)
			   		   .append("temp1").append(VARCHAR)
			   		   .append("temp2").append(VARCHAR)
			   		   .append("temp3").append(VARCHAR)
			   		   .append("temp4").append(VARCHAR)
			   		   .append("temp5").append(VARCHAR)
			   		   .append("weather1").append(VARCHAR)
			   		   .append("weather2").append(VARCHAR)
			   		   .append("weather3").append(VARCHAR)
			   		   .append("weather4").append(VARCHAR)
			   		   .append("weather5").append(VARCHAR)
			   		   .append("weather1_code").append(INTERGER)
			   		   .append("weather2_code").append(INTERGER)
			   		   .append("weather3_code").append(INTERGER)
			   		   .append("weather4_code").append(INTERGER)
			   		   .append("weather5_code").append(INTERGER)
			   		   .append("last_update_time").append(VARCHAR)
			   		   .append("expires").append(VARCHAR)
			   		   .append("published_day").append(VARCHAR)
			   		   .append("primary key(").append("city_code").append(",")
			   								  .append("located").append("))");
		FORCAST_DB_CREATE_SQL = forcast_builder.toString();
		
		StringBuilder waring_builder = new StringBuilder();
		waring_builder.append("create table ")
				      .append("warning_weather")
				      .append("(")
				      .append("city_name").append(VARCHAR)
				      .append("datetime").append(VARCHAR)
				      .append("code").append(VARCHAR)
				      .append("chinese").append(VARCHAR)
				      .append("english").append(VARCHAR)
				      .append("fanti").append(VARCHAR)
				      .append("warning").append(VARCHAR)
				      .append("update_time").append(VARCHAR)
				      .append("primary key(").append("city_name").append(",")
	                                         .append("datetime").append(",")
	                                         .append("code").append("))");
		WARING_DB_CREATE_SQL = waring_builder.toString();
	}

	
	/**
	 * Returns every row of cur_weather, sorted by order_num ascending, and returns an empty list
	 * when the table has no rows.
	 */
	public List<CurrentWeather> getAllCurWeathers() {
		List<CurrentWeather> curWeathers = new ArrayList<CurrentWeather>();
		Cursor c = null;
		try {
			c = this.getReadableDatabase().query("cur_weather", null, null, null, null, null,
					"order_num");
			if (c != null && c.getCount() > 0) {
				CurrentWeather curWeather;
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					curWeather = new CurrentWeather();
					curWeather.setCityCode(c.getString(c.getColumnIndex("city_code")));
					curWeather.setCityName(c.getString(c.getColumnIndex("city_name")));
					curWeather.setCurTemp(c.getString(c.getColumnIndex("cur_temp")));
					curWeather.setWindDirection(c.getString(c.getColumnIndex("wind_direction")));
					curWeather.setWindLevel(c.getString(c.getColumnIndex("wind_level")));
					curWeather.setHumidity(c.getString(c.getColumnIndex("humidity")));
					curWeather.setPublishedTime(c.getString(c.getColumnIndex("published_time")));
					curWeather.setPublishedDay(c.getString(c.getColumnIndex("published_day")));
					curWeather.setCurPM25(c.getString(c.getColumnIndex("cur_pm25")));
					curWeather.setPM25Text(c.getString(c.getColumnIndex("pm25_text")));
					curWeather.setAqi(c.getString(c.getColumnIndex("aqi")));
					curWeather.setCurNO2(c.getString(c.getColumnIndex("cur_no2")));
					curWeather.setCurPM10(c.getString(c.getColumnIndex("cur_pm10")));
					curWeather.setCurSo2(c.getString(c.getColumnIndex("cur_so2")));
					curWeather.setAqiPublished(c.getString(c.getColumnIndex("aqi_published")));
					// Boolean.valueOf yields true only for the text "true", ignoring case; a null
					// or any other value gives false.
					curWeather.setLocated(Boolean.valueOf(c.getString(c.getColumnIndex("located"))));
					curWeather.setOrder(c.getInt(c.getColumnIndex("order_num")));
					curWeather.setShowFields(c.getString(c.getColumnIndex("show_fields")));
					curWeather.setLastUpdateTime(c.getString(c.getColumnIndex("last_update_time")));
					curWeather.setExpires(c.getString(c.getColumnIndex("expires")));
					curWeather.setPressure(c.getString(c.getColumnIndex("pressure")));
					curWeather.setSunRise(c.getString(c.getColumnIndex("sun_rise")));
					curWeather.setSunSet(c.getString(c.getColumnIndex("sun_set")));
					curWeather.setVisibity(c.getString(c.getColumnIndex("visibity")));
					curWeather.setSuggest(c.getString(c.getColumnIndex("suggest")));
					curWeather.setTips(c.getString(c.getColumnIndex("tips")));
					curWeather.setCondition(c.getString(c.getColumnIndex("condition")));
					// A code that is not an integer throws here. That ends the loop, and only the
					// rows already added are returned; the cursor is still closed.
					int code = Integer.parseInt(c.getString(c.getColumnIndex("code")));
					// The code column is text; its integer value is mapped through
					// WeatherUtils.getWeatherCode before it is stored on the bean.
					curWeather.setCode(WeatherUtils.getWeatherCode(code));
					curWeathers.add(curWeather);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			WeatherUtils.closeCursor(c);
		}
		return curWeathers;
	}
	

	/**
	 * With an empty code and located true, the row is matched by the flag alone. For example, ("",
	 * true) selects located = 'true'. Any other call matches both columns, so ("", false) only
	 * finds a row whose city_code is the empty string. Only the first row is read, and null is
	 * returned when none match.
	 */
	public CurrentWeather getCurWeather(String city_code, boolean located) {
        CurrentWeather curWeather = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selection;

        String[] selectionArgs;
        if (TextUtils.isEmpty(city_code) && located) {
            selection = "located" + " = ?";
            selectionArgs = new String[] { String.valueOf(located) };
        } else {
            selection = "city_code" + " = ? and " + "located" + " = ?";
            selectionArgs = new String[] { city_code, String.valueOf(located) };
        }
        Cursor c = db.query("cur_weather", null, selection, selectionArgs, null,
                null, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            curWeather = new CurrentWeather();
            curWeather.setCityCode(c.getString(c.getColumnIndex("city_code")));
            curWeather.setCityName(c.getString(c.getColumnIndex("city_name")));
            curWeather.setCurTemp(c.getString(c.getColumnIndex("cur_temp")));
            curWeather.setWindDirection(c
                    .getString(c.getColumnIndex("wind_direction")));
            curWeather.setWindLevel(c.getString(c.getColumnIndex("wind_level")));
            curWeather.setHumidity(c.getString(c.getColumnIndex("humidity")));
            curWeather.setPublishedTime(c.getString(c
                    .getColumnIndex("published_time")));
            curWeather.setPublishedDay(c.getString(c.getColumnIndex("published_day")));
            curWeather.setCurPM25(c.getString(c.getColumnIndex("cur_pm25")));
            curWeather.setPM25Text(c.getString(c.getColumnIndex("pm25_text")));
            curWeather.setAqi(c.getString(c.getColumnIndex("aqi")));
            curWeather.setCurNO2(c.getString(c.getColumnIndex("cur_no2")));
            curWeather.setCurPM10(c.getString(c.getColumnIndex("cur_pm10")));
            curWeather.setCurSo2(c.getString(c.getColumnIndex("cur_so2")));
            curWeather.setAqiPublished(c.getString(c.getColumnIndex("aqi_published")));
            curWeather.setLocated(Boolean.valueOf(c.getString(c.getColumnIndex("located"))));
            curWeather.setOrder(c.getInt(c.getColumnIndex("order_num")));
            curWeather.setShowFields(c.getString(c.getColumnIndex("show_fields")));
            curWeather.setLastUpdateTime(c.getString(c
                    .getColumnIndex("last_update_time")));
            curWeather.setExpires(c.getString(c.getColumnIndex("expires")));
            curWeather.setPressure(c.getString(c.getColumnIndex("pressure")));
            curWeather.setSunRise(c.getString(c.getColumnIndex("sun_rise")));
            curWeather.setSunSet(c.getString(c.getColumnIndex("sun_set")));
            curWeather.setVisibity(c.getString(c.getColumnIndex("visibity")));
            curWeather.setSuggest(c.getString(c.getColumnIndex("suggest")));
            curWeather.setTips(c.getString(c.getColumnIndex("tips")));
            curWeather.setCondition(c.getString(c.getColumnIndex("condition")));
            // Unlike getAllCurWeathers, a bad code here only leaves the code unset; the bean is
            // still returned.
            try {
                int code = Integer.parseInt(c.getString(c.getColumnIndex("code")));
                curWeather.setCode(WeatherUtils.getWeatherCode(code));
            } catch (NumberFormatException e) {

                e.printStackTrace();
            }
        }
        WeatherUtils.closeCursor(c);
        return curWeather;

    }
	
	/**
	 * Column 0 is city_code, so only codes are returned, in order_num order; the located flag is
	 * selected but not used.
	 */
	public List<String> getAddedCities() {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("cur_weather", new String[]{"city_code", "located"},
				null, null, null, null, "order_num");
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				list.add(c.getString(0));
				c.moveToNext();
			}
		}
		WeatherUtils.closeCursor(c);
		return list;
	}
	
	/**
	 * Counts every cur_weather row, including the located one.
	 */
	public int getCityCount() {
		int count = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("cur_weather", new String[]{"city_code", "located"},
				null, null, null, null, "order_num");
		if (c != null) {
			count = c.getCount();
		}
		WeatherUtils.closeCursor(c);
		return count;
	}

	/**
	 * When no row matches, the current row count is returned, which places a new city after all
	 * existing ones. For example, with three rows stored, a new city gets 3.
	 */
	public int getCityOrder(String city_code,boolean located) {
		int order;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("cur_weather"
				, new String[] { "order_num" }
		, "city_code" + " = ? and " + "located" + " = ?"
		, new String[] { city_code,String.valueOf(located) }, null, null, null);
		if (c != null && c.moveToFirst()) {
			order = c.getInt(0);
		} else {
			order = getCityCount();
		}
		WeatherUtils.closeCursor(c);
		return order;
	}

	/**
	 * Reads the order of the row flagged "true", or falls back to the row count as getCityOrder
	 * does.
	 */
	public int getLocatedCityOrder() {
		int order;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("cur_weather"
				, new String[] { "order_num" }
		, "located" + " = ?"
		, new String[] { "true" }, null, null, null);
		if (c != null && c.moveToFirst()) {
			order = c.getInt(0);
		} else {
			order = getCityCount();
		}
		WeatherUtils.closeCursor(c);
		return order;
	}
	/**
	 * Returns the cursor still open; the caller must close it.
	 */
	public Cursor getWeatherCursor(String city_code,boolean located) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("cur_weather",
				null, 
				"city_code" + " = ? and " + "located" + " = ?", new String[]{city_code,String.valueOf(located)}, null, null, null);
		return c;
	}

	/**
	 * True when the located row's name is contained in the given name. For example, a stored
	 * "Beijing" matches "Beijing City". Only the first located row is checked.
	 */
	public boolean checkLocateCityExists(String city_name) {
		boolean bResult = false;
		Cursor c = null;
		try {
			if (TextUtils.isEmpty(city_name))
				return false;
			SQLiteDatabase db = this.getReadableDatabase();
			c = db.query("cur_weather", new String[] {
					"city_name", "order_num" },
					"located" + " = ? ",
					new String[] { "true" }, null, null, null);
			if (c != null && c.moveToFirst()) {
				String located_name = c.getString(0);
				if (city_name.contains(located_name))
					bResult = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			WeatherUtils.closeCursor(c);
		}
		return bResult;
	}

    /**
     * Tries an exact name match first, then a prefix match on the form produced by
     * WeatherUtils.buildDistrict with "%" appended. The first cursor is closed before the second
     * query; returning inside try still runs finally, which closes the last cursor.
     */
    public boolean checkDistrictExists(String district) {
        boolean ret = false;
        if (TextUtils.isEmpty(district))
            return ret;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("all_cities", null, "name" + " = ?",
                    new String[] { district }, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                ret = true;
                return ret;
            }
            // Closes the exact-match cursor before the variable is reused, since finally only sees
            // the last cursor assigned.
            WeatherUtils.closeCursor(cursor);
            String strWhere = "name" + " like ?";
            cursor = db.query("all_cities", null, "" + strWhere,
                    new String[] { WeatherUtils.buildDistrict(district) + "%" }, null, null,
                    null);
            
            if (cursor != null && cursor.getCount() > 0) {
                ret = true;
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            WeatherUtils.closeCursor(cursor);
        }
        return ret;
    }
    // 删除已定位城市数据
	public void clearLocatedCity(boolean clearWeather) {
		SQLiteDatabase db = this.getReadableDatabase();
		// True removes the located row from cur_weather only; false removes it from
		// forcast_weather only.
		if (clearWeather)
			db.delete("cur_weather", "located"
					+ " = ? ", new String[] { "true" });
		else
			db.delete("forcast_weather", "located"
					+ " = ? ", new String[] { "true" });
	}
	
	/**
	 * Writes a placeholder row for a city that has no weather yet: any existing (code, located)
	 * row is removed, then a row marked tips "no_data" with code 16 is inserted. The insert
	 * happens only when cityCode is non-null.
	 */
	public void insertNodataCities(Context context,String cityCode,String cityName,boolean located) {
		LewaDbHelper dbHelper = LewaDbHelper.getInstance(context);
		SQLiteDatabase dbLocal = dbHelper.getReadableDatabase();
		dbLocal.delete("cur_weather", 
                "city_code" + " = ? and " + "located" + "= ?", new String[]{ cityCode,String.valueOf(located) });
		if (cityCode != null) {
			ContentValues cv = new ContentValues();
			cv.put("city_code", cityCode);
			if (!TextUtils.isEmpty(cityName)) {
			    cv.put("city_name",cityName);
			}
			cv.put("located",String.valueOf(located));
			// This runs after the delete above, so a re-inserted city always falls back to the row
			// count. For example, with rows at orders 0, 1 and 2, re-inserting the city at order 1
			// leaves two rows, so it gets 2.
			cv.put("order_num", getCityOrder(cityCode, located));//预插入的数据加入到已有城市之后
			cv.put("tips", "no_data");
			// The varchar column stores this as text, and the readers parse it back to 16.
			cv.put("code", 16);
			dbLocal.insert("cur_weather", null, cv);
		}
	}
		/**
		 * True when any row is flagged located.
		 */
		public boolean isLocated() {
		boolean ret = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("cur_weather",
				new String[]{"city_code", "located"}, "located=?", 
				new String[]{"true"}, null, null, null);
		if (c != null && c.getCount() > 0) {
			ret = true;
		}
		WeatherUtils.closeCursor(c);
		return ret;
	}

	/**
	 * Expands the single matching row into five days, from temp1, weather1 and weather1_code up to
	 * temp5, weather5 and weather5_code. Day one is dated published_day and each later day one day
	 * more, so a Friday start gives Friday through Tuesday. All five days share the same expires
	 * and last_update_time values. A null code returns an empty list.
	 */
	public List<ForcastWeather> getForcastWeather(String city_code,boolean located) {
		List<ForcastWeather> forcastWeathers = new ArrayList<>();
		if (city_code == null)
			return forcastWeathers;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("forcast_weather", null, 
				"city_code" + " = ? and " + "located" + " = ?", 
				new String[]{city_code,String.valueOf(located)}, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			Calendar calender = DateUtils.formatServerDay(c.getString(c
					.getColumnIndex("published_day")));
			for (int i = 0; i < 5; i++) {
				ForcastWeather forcastWeather = new ForcastWeather();
				forcastWeather.setCondition(c.getString(c.getColumnIndex("weather" + (i + 1))));
				forcastWeather.setTemp(c.getString(c.getColumnIndex("temp" + (i + 1))));
				forcastWeather.setWeather_code(c.getInt(c.getColumnIndex("weather" + (i + 1) + "_code")));
				forcastWeather.setDayOfWeek(calender.get(Calendar.DAY_OF_WEEK));
				forcastWeather.setCalendar((Calendar) calender.clone());
				forcastWeather.setExpires(c.getString(c.getColumnIndex("expires")));
				forcastWeather.setLastUpdateTime(c.getString(c.getColumnIndex("last_update_time")));
				forcastWeathers.add(forcastWeather);
				// Each day got its own copy above, so advancing the calendar leaves it alone.
				calender.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		WeatherUtils.closeCursor(c);
		return forcastWeathers;
	}
	
	
	/**
	 * True when a warning with this city, time and code has already been recorded. SQLite column
	 * names ignore case, so "dateTime" matches the datetime column.
	 */
	public boolean isWaringWeatherShowed(String city_name, String dateTime, String code) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("warning_weather", null, 
				"city_name" + "=? and " + "dateTime" + "=? and " + "code" + " =?",
				new String[] {city_name, dateTime, code}, null, null, null);
		int count = cursor.getCount();
		WeatherUtils.closeCursor(cursor);
		return count > 0;
	}
	
    public void clearWaringWeather() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Passing a null where clause deletes every warning row.
        db.delete("warning_weather", null, null);
    }

    /**
     * located is bound as given, so it must be "true" or "false" to match stored rows.
     */
    public void updataCityOrder(SQLiteDatabase db, String cityGPSCode, String located, int order) {
        ContentValues cv = new ContentValues();
        cv.put("order_num", order);
        db.update("cur_weather", cv, "city_code" + " = ? and "
                + "located" + " = ?", new String[] {
                cityGPSCode, located
                });
    }

    public void updateCustomFileds(SQLiteDatabase db, String cityCode, boolean located,
            String fields) {
        // Produces the same text that String.valueOf(located) stores elsewhere.
        String temp = located ? "true" : "false";
        ContentValues cv = new ContentValues();
        cv.put("show_fields", fields);
        db.update("cur_weather", cv, "city_code" + " = ? and "
                + "located" + " = ?", new String[] {
                cityCode, temp
                });
    }

    /**
     * Removes the city from both weather tables; warning rows are keyed by name and are left in
     * place.
     */
    public void delCity(SQLiteDatabase db, String city_code, String located) {
        db.delete("cur_weather", "city_code" + "= ? and "
                + "located" + "= ?", new String[] {
                city_code, located
                });
        db.delete("forcast_weather", "city_code" + "= ? and "
                + "located" + "= ?", new String[] {
                city_code, located
                });
    }

    /**
     * When WeatherUtils.checkDataBase fails, the readable database is opened and closed first;
     * that open runs onCreate or onUpgrade if they are due. The copy is then attempted. If it
     * reports failure it is tried once more, and the second result is not checked.
     */
    public void createCitiesDataBase(Context context) {
        if (!WeatherUtils.checkDataBase(context)) {
            this.getReadableDatabase().close();
            boolean success = WeatherUtils.copyDataBase(context);
            if (!success) {
                WeatherUtils.copyDataBase(context);
            }
        }
    }

    public synchronized List<City> getHotCities() {
        SQLiteDatabase db = this.getReadableDatabase();
        // All four city lookups below are synchronized on the helper, so they do not run at the
        // same time on this instance.
        WeatherUtils.checkDBIsLocked(db);
        List<City> cities = new ArrayList<City>();
        Cursor cursor = null;
        try {
            cursor = db.query("hot_cities", null, null, null, null, null, null);
            // Reading column 2 of the first row acts as a probe. An empty table or a table with
            // fewer columns throws, and an empty list is returned.
            cursor.moveToFirst();
            cursor.getString(2);
        } catch (Exception e) {
            WeatherUtils.closeCursor(cursor);
            return cities;
        }
        if (cursor != null && db.isOpen() && !cursor.isClosed() && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                City city = new City();
                // Columns are read by position: 0 is the id and 1 is the name, then 2 and 3 are
                // the English and the other-script names. If either of the last two fails, the
                // city is still added with the fields already set.
                city.setCity_id(cursor.getString(0));
                city.setName(cursor.getString(1));
                try {
                    city.setName_en(cursor.getString(2));
                    city.setName_tw(cursor.getString(3));
                } catch (Exception e) {
                }

                cities.add(city);
                cursor.moveToNext();
            }
        }
        WeatherUtils.closeCursor(cursor);
        return cities;
    }

    public synchronized List<City> searchCityByName(String column, String name) {
        List<City> cities = new ArrayList<City>();
        if (name == null) {
            return cities;
        }
        // Doubling each apostrophe keeps the name valid inside the quoted LIKE literal built
        // below.
        if (name.contains("'")) {
            name = name.replace("'", "''");
        }

        SQLiteDatabase db = this.getReadableDatabase();
        WeatherUtils.checkDBIsLocked(db);
        StringBuilder strWhere = new StringBuilder();
        // Builds a prefix match on the caller's column. For example, "xian" gives "column like
        // 'xian%' or name_en='Xi''an'", which also finds the apostrophe spelling.
        strWhere.append(column + " like '" + name + "%'");
        if (name.equalsIgnoreCase("xian")) {
            strWhere.append(" or name_en='Xi''an'");
        } else if (name.equalsIgnoreCase("jinan")) {
            strWhere.append(" or name_en='Ji''nan'");
        }

        Cursor cursor = null;
        try {
            cursor = db.query("all_cities", null,
                    strWhere.toString(), null, null, null,
                    null);
        } catch (Exception e) {
            if (mContext != null) {
                WeatherUtils.copyDataBase(mContext);
            }
        }
        if (cursor != null && db.isOpen() && !cursor.isClosed() && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                City city = new City();
                city.setCity_id(cursor.getString(0));
                city.setName(cursor.getString(1));
                try {
                    city.setName_en(cursor.getString(2));
                    city.setName_tw(cursor.getString(3));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                cities.add(city);
                cursor.moveToNext();
            }
        }
        WeatherUtils.closeCursor(cursor);
        return cities;
    }

    /**
     * Matches names ending with the given text ("%" + name) on the caller's database. It returns
     * an open cursor the caller must close, or null for an empty name or a failed query.
     */
    public synchronized Cursor getContactsCity(SQLiteDatabase db,
            String column, String name) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(name)) {
            return cursor;
        }

        StringBuilder strWhere = new StringBuilder();
        strWhere.append(column + " like ?");
        try {
            cursor = db.query("all_cities", null, strWhere.toString(), new String[] { "%" + name }, null, null, null);
        } catch (Exception e) {
            if (mContext != null) {
                WeatherUtils.copyDataBase(mContext);
            }
        }
        return cursor;
    }

    /**
     * Runs createCitiesDataBase on every call before querying. It returns the first column of the
     * first matching row, or "" when nothing matches or the query fails.
     */
    public synchronized String getCityInfo(String tableName, String getColumn,
            String filterColumn, String filter) {
        if (mContext != null) {
            createCitiesDataBase(mContext);
        }
        SQLiteDatabase db = this.getReadableDatabase();
        WeatherUtils.checkDBIsLocked(db);
        String resultStr = "";
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[] { getColumn }, filterColumn + "=?",
                    new String[] {
                            filter
                    }, null, null, null);
        } catch (Exception e) {
            if (mContext != null) {
                WeatherUtils.copyDataBase(mContext);
            }
        }
        if (cursor != null && db.isOpen() && !cursor.isClosed() && cursor.moveToFirst()) {
            resultStr = cursor.getString(0);
        }
        WeatherUtils.closeCursor(cursor);
        return resultStr;
    }
}
