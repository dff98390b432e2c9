/*
 * Gathers the fixed names and numbers the weather code shares: database and table names, endpoint
 * addresses, result codes, stored column names, keys found in server replies, preference keys,
 * broadcast actions, and codes for air quality, weather types and display tags. Its four String
 * arrays pair up by position, so a server key at index i is stored under the column at the same
 * index in the matching table array. It keeps no state and needs no call order.
 */
package com.obvitix.weather.constant;

/**
 * String and int members are compile-time constants that callers inline, so callers must be
 * recompiled when a value changes; the arrays are shared objects, so their elements must not be
 * modified.
 */
public class Constants {

    // ====================== 数据库常量 ======================//
    /**
     * 数据库名称
     */
    public static final String DATABASE_NAME = "com.obvitix.weather";
    
    /**
     * 数据库版本
     */
    public static final int DB_VERSION = 3;
    
    /**
     * 当前天气数据库名
     */
    public static final String CUR_WEATHER_DB = "cur_weather";
    
    /**
     * 预报天气数据库名
     */
    public static final String FORCAST_WEATHER_DB = "forcast_weather";
    
    /**
     * 默认天气数据库名
     */
    public static final String DEFAULT_WEATHER_DB = "defaultweather";
    
    /**
     * 所有城市数据库名
     */
    public static final String ALL_CITIES_DB = "all_cities";
    
    /**
     * 热门城市数据库名
     */
    public static final String HOT_CITIES_DB = "hot_cities";

    /**
     * 警报天气数据库名
     */
    public static final String WARNING_WEATHER_DB = "warning_weather";
    
    // ====================== 天气服务器请求URL ======================//
    /**
     * 实时天气URL
     */
	public static final String CUR_URL = "http://api.weather-vendor.example/thinkpage/day";
	
    /**
     * 预测天气URL
     */
	public static final String FORCAST_URL = "http://api.weather-vendor.example/thinkpage/trends";
	
    /**
     * 告警天气URL
     */
	public static final String WARNING_URL = "http://api.weather-vendor.example/thinkpage/warning";
	
	// ====================== 天气服务器请求返回值 ======================//
	/**
	 * 天气请求成功返回0
	 */
	public static final int REQUEST_OK = 0;
	
	/**
	 * 天气请求失败返回2
	 */
	public static final int REQUEST_FAIL = 2;

	/**
	 * 天气解析失败返回3
	 */
	public static final int PARSE_FAIL = 3;

	/**
	 *  网络未连接返回1
	 */
	public static final int NETWORK_UNCONNECTED = 1;
	
	/**
	 *  空数据返回
	 */
	public static final int NO_DATA = 1;
	
	// ====================== 天气数据项匹配值 ======================//
	/**
	 * 天气城市名称
	 */
	public static final String CITYNAME = "city_name";
	
	/**
	 * 天气城市code
	 */
	public static final String CITYCODE = "city_code";
	
	/**
	 * 天气状况
	 */
	public static final String WEATHERCONDITON = "condition";
	
	/**
	 * 天气状况code
	 */
	public static final String WEATHERCODE= "code";
	
	/**
	 * 当前温度
	 */
	public static final String CURTEMP = "cur_temp";
	
	/**
	 * 风向
	 */
	public static final String WINDDIRECTION = "wind_direction";
	
	/**
	 * 风级
	 */
	public static final String WINDLEVEL = "wind_level";
	
	/**
	 * 相对湿度
	 */
	public static final String HUMIDITY = "humidity";
	
	/**
	 * 最新天气数据发布时间
	 */
	public static final String PUBLISHEDTIME = "published_time";
	
	/**
	 * 最新天气数据发布日期
	 */
	public static final String PUBLISHEDDAY = "published_day";
	
	/**
	 * 气压
	 */
	public static final String PRESSURE = "pressure";
	
	/**
	 * 日出
	 */
	public static final String SUNRISE = "sun_rise";
	
	/**
	 * 日落
	 */
	public static final String SUNSET = "sun_set";
	
	/**
	 * 能见度
	 */
	public static final String Visibity = "visibity";
	
	/**
	 * PM2.5
	 */
	public static final String CURPM25 = "cur_pm25";
	
	/**
	 * PM2.5文字描述
	 */
	public static final String PM25TEXT = "pm25_text";
	
	/**
	 * AQI指数
	 */
	public static final String AQI = "aqi";
	
	/**
	 * NO2
	 */
	public static final String CURNO2 = "cur_no2";
	
	/**
	 * PM10
	 */
	public static final String CURPM10 = "cur_pm10";
	
	/**
	 * SO2
	 */
	public static final String CURSO2 = "cur_so2";
	
	/**
	 * 空气质量发布时间
	 */
	public static final String AQIPUBLISHED = "aqi_published";
	
	/**
	 * 建议
	 */
	public static final String SUGGEST = "suggest";
	
	/**
	 * 天气提示
	 */
	public static final String WEATHERTIP = "tips";
	
	/**
	 * 数据过期时间
	 */
	public static final String EXPIRES = "expires";
	
	/**
	 * 最新一次天气更新时间
	 */
	public static final String LASTUPDATETIME = "last_update_time";
	
	/**
	 * 位置信息是否为定位信息
	 */
	public static final String LOCATED = "located";
	
	/**
	 * 天气显示顺序
	 */
	public static final String ORDER = "order_num";
	
	/**
	 * 桌面是否显示某项信息
	 */
	public static final String SHOWFIELDS = "show_fields";
	
	// 实时数据包
	public static final String[] CUR_TABLE_COLUMN_FORM_SERVER = {
			CITYCODE, CITYNAME, CURTEMP, WINDDIRECTION, WINDLEVEL,
			 HUMIDITY, PUBLISHEDTIME, PUBLISHEDDAY, PRESSURE, SUNRISE, SUNSET,
			 Visibity, CURPM25, PM25TEXT, AQI, CURNO2, CURPM10, CURSO2, AQIPUBLISHED, SUGGEST, WEATHERTIP, WEATHERCONDITON, WEATHERCODE};
	// 预测数据包
	public static final String[] FORCAST_TABLE_COLUMN_FORM_SERVER = {
			CITYCODE, "temp1", "temp2", "temp3", "temp4", "temp5", "weather1", "weather2",
			"weather3", "weather4", "weather5", "weather1_code", "weather2_code", "weather3_code", "weather4_code", "weather5_code", PUBLISHEDDAY };
    
    /**
     * 请求返回标签
     */
    public static final String SERVER_RESULT = "result";
    
    /**
     * Index 0 of both CUR_WEATHER_SERVER_KEY and FORCAST_WEATHER_SERVER_KEY, so a reply's cityid
     * value lands in the city_code column of either table array.
     */
    public static final String SERVER_CITYCODE = "cityid";
    
    /**
     * Index 1 of the current-weather key array, paired with CITYNAME, so city maps to city_name;
     * the forecast arrays have no name entry.
     */
    public static final String SERVER_CITYNAME = "city";
    
    /**
     * 天气状况
     */
    public static final String SERVER_WEATHERCONDITON = "weather1";
    
    /**
     * Last of the 23 current-weather server keys, paired with the last column WEATHERCODE, so
     * weather_code1 is stored as code; SERVER_WEATHERCONDITON above shares the string weather1
     * with WEATHER1.
     */
    public static final String SERVER_WEATHERCODE = "weather_code1";
    
    /**
     * 当前温度
     */
    public static final String SERVER_CURTEMP = "temp";
    
    /**
     * 风向
     */
    public static final String SERVER_WINDDIRECTION = "WD";
    
    /**
     * 风级
     */
    public static final String SERVER_WINDLEVEL = "WS";
    
    /**
     * 相对湿度
     */
    public static final String SERVER_HUMIDITY = "SD";
    
    /**
     * 最新天气数据发布时间
     */
    public static final String SERVER_PUBLISHEDTIME = "time";
    
    /**
     * 最新天气数据发布日期
     */
    public static final String SERVER_PUBLISHEDDAY = "day";
    
    /**
     * 气压
     */
    public static final String SERVER_PRESSURE = "Pressure";
    
    /**
     * 日出
     */
    public static final String SERVER_SUNRISE = "Sunrise";
    
    /**
     * 日落
     */
    public static final String SERVER_SUNSET = "Sunset";
    
    /**
     * 能见度
     */
    public static final String SERVER_VISIBILITY = "Visibility";
    
    /**
     * PM2.5
     */
    public static final String SERVER_PM25 = "PM25";
    
    /**
     * PM2.5文字描述
     */
    public static final String SERVER_PM25TEXT = "PM25Text";
    
    /**
     * AQI指数
     */
    public static final String SERVER_AQI = "aqi";
    
    /**
     * NO2
     */
    public static final String SERVER_CURNO2 = "no2";
    
    /**
     * PM10
     */
    public static final String SERVER_CURPM10 = "pm10";
    
    /**
     * SO2
     */
    public static final String SERVER_CURSO2 = "so2";
    
    /**
     * 空气质量发布时间
     */
    public static final String SERVER_AQIPUBLISHED = "time_point";
    
    /**
     * 建议
     */
    public static final String SERVER_SUGGEST = "jianyi";
    
    /**
     * 天气提示
     */
    public static final String SERVER_WEATHERTIP = "tixing";
    
    // ====================== 预报天气数据项匹配值 ======================//
    public static final String TEMP1 = "temp1";
    
    /**
     * Forecast temperature and weather keys use the same strings as the forecast column names, so
     * entries 1 to 15 of the two forecast arrays are identical; only index 0 (cityid to city_code)
     * and index 16 (day to published_day) are renamed.
     */
    public static final String TEMP2 = "temp2";
    
    public static final String TEMP3 = "temp3";
    
    public static final String TEMP4 = "temp4";
    
    public static final String TEMP5 = "temp5";
    
    /**
     * Same string as SERVER_WEATHERCONDITON, so weather1 means the current condition in the
     * current-weather key array and day one's weather in the forecast key array.
     */
    public static final String WEATHER1 = "weather1";
    
    public static final String WEATHER2 = "weather2";
    
    public static final String WEATHER3 = "weather3";
    
    public static final String WEATHER4 = "weather4";
    
    public static final String WEATHER5 = "weather5";
    
    /**
     * Code keys put _code after the day number (weather1_code), while SERVER_WEATHERCODE puts it
     * before (weather_code1); the two spellings are not interchangeable.
     */
    public static final String WEATHER1_CODE = "weather1_code";
    
    public static final String WEATHER2_CODE = "weather2_code";
    
    public static final String WEATHER3_CODE = "weather3_code";
    
    public static final String WEATHER4_CODE = "weather4_code";
    
    /**
     * Day five is the last; adding a day means adding entries at the same index in both forecast
     * arrays.
     */
    public static final String WEATHER5_CODE = "weather5_code";
    
    // 预报服务器请求KEY标签
    public static final String[] FORCAST_WEATHER_SERVER_KEY = {
    	SERVER_CITYCODE, TEMP1, TEMP2, TEMP3, TEMP4, TEMP5, WEATHER1, WEATHER2,
    	WEATHER3, WEATHER4, WEATHER5, WEATHER1_CODE, WEATHER2_CODE, WEATHER3_CODE,
    	WEATHER4_CODE, WEATHER5_CODE, SERVER_PUBLISHEDDAY
    };
    
    // 实时服务器请求KEY标签
    public static final String[] CUR_WEATHER_SERVER_KEY = {
        SERVER_CITYCODE, SERVER_CITYNAME, SERVER_CURTEMP, SERVER_WINDDIRECTION,
        SERVER_WINDLEVEL, SERVER_HUMIDITY, SERVER_PUBLISHEDTIME,
        SERVER_PUBLISHEDDAY, SERVER_PRESSURE, SERVER_SUNRISE, SERVER_SUNSET,
        SERVER_VISIBILITY, SERVER_PM25, SERVER_PM25TEXT, SERVER_AQI, SERVER_CURNO2,
        SERVER_CURPM10, SERVER_CURSO2, SERVER_AQIPUBLISHED, SERVER_SUGGEST,
        SERVER_WEATHERTIP, SERVER_WEATHERCONDITON, SERVER_WEATHERCODE
        };
    
    /** alerm 更新天气时长 60分钟 */
    public static final int UPDATE_ALERM_TIME = 60;
    
    /** 最小更新天气时间 30分钟 */
    public static final int MIN_UPDATE_TIME = 30 * 60 * 1000;
    
    /** 最大更新天气时间 4个小时 */
    public static final int MAX_UPDATE_TIME = 4 * 60 * 60 * 1000;
    
    // 相关的action名称
    /** 天气更新广播 */
    public static final String WEATHERS_CHANGED = "com.obvitix.weather.changed";
    
    /** 天气应用图标名称前缀 */
    public static final String WEATHERS_APPS_ICON = "weather_icon_";

	/** 切换定位后发送该广播通知桌面 */
	public static final String LOCATED_SUCCESS = "com.obvitix.weather.locate";

	/** 清理预警次数 */
	public static final String ACTION_CLEAR_WARNING_WEATHRE = "com.obvitix.weather.clearwarningweather";
	
	// 定位相关
	/** 自动定位间隔 */
	public static final String LASTLOCATETIME ="last_locate_time";
	/**
	 * 15 * 60 * 1000 = 900,000 ms, half of MIN_UPDATE_TIME (1,800,000 ms); the product is computed
	 * in int and only then widened to long, which holds here but would overflow past about 24.8
	 * days.
	 */
	public static final long LOCATEINTERVAL = 15 * 60 * 1000;	
	
	/** 百度定位 */
	public static final int LOCATION_BAIDU = 1;
	
	/** 高德定位 */
	public static final int LOCATION_GAODE = 2;
	
	/** Lewa 定位 */
	public static final int LOCATION_LEWA = 3;
	
	/**
	 * The provider ids above are 1, 2 and 3, so 0 matches none of them.
	 */
	public static final String LOCATION_TYPE ="location_type";
    
    /** 当前是否是第一次打开天气 */
    public static final String ISFIRST = "isFirst";
    
    // 预警天气相关
    public static final String ISALERT = "is_alert";
    /**
     * Distinct from LASTUPDATETIME (last_update_time), so the warning update time and the weather
     * update time use separate keys.
     */
    public static final String WARNING_WEATHER_UPDATE_TIME = "update_time";
    
    /** 预警天气Dialog背景 图片头名称 */
    public static final String WARNING_DIALOG_BG = "warning_";

    /** 闹钟是否已设置 */
    public static final String ALERM_ALREADY_SET = "set_alerm_update";
    /**
     * A separate flag key from ALERM_ALREADY_SET, so the update alarm and the clear-warning alarm
     * are tracked independently.
     */
    public static final String CLEAR_WARNING_WEATHER_ALREADY_SET = "set_alerm_clear_warning_weather";
    
    // 服务器请求
    /** 预警天气信息 */
    public static final String SERVER_WARING_CODE = "code";
    // 预警等级文本中文描述
    public static final String SERVER_WARING_LEVEL_TEXT = "warning";
    /**
     * Sits with SERVER_WARING_CODE, whose value code is also the WEATHERCODE column name, so the
     * same string appears in warning replies and in stored current weather.
     */
    public static final String SERVER_WARING_DATETIME = "datetime";
    // 预警信息详细数据
    public static final String SERVER_WARING_DETAIL_CN = "chinese";
    /**
     * Detail keys come in three variants, matching the English, Chinese and traditional Chinese
     * choices noted at LANGUAGE.
     */
    public static final String SERVER_WARING_DETAIL_EN = "english";
    public static final String SERVER_WARING_DETAIL_TW = "fanti";
    
    /** 国际化常量 */
    // 设定多语言 英文/中文/繁体
    public static final String LANGUAGE = "language";
    
    /** 温度单位常量 */
    public static final String TEMP_UNIT = "°";
    // 温度分隔符
    public static final String TEMP_SEPRATE = "/";
    // 温度单位取值
    public static final int TEMP_UNIT_CELSIUS = 0;
    // 温度单位取值
    public static final int TEMP_UINT_FAHRENHEIT = 1;
    /**
     *  温度摄氏度/华氏度常量
     */
    public static final String TEMP_UNIT_SETTING = "temp_unit_setting";
    
    /** SharedPreferences名称 */
    public static final String SHARED_PREFERENCE_NAME = "weather";
    
	/**
	 * 单次查询最大数目
	 */
	public static final int MAX_NUM = 10;
	/**
	 * AQI levels run from 1 (best) to 6 (worst) in steps of one, with no level 0, so 0 matches no
	 * level.
	 */
	public static final int AQI_EXCELLENT = 1;//优
	public static final int AQI_GOOD = 2;//良
	public static final int AQI_LIGHT_POLLUTION = 3;//轻度污染
	public static final int AQI_MODERATE_POLLUTION = 4;//中度污染
	public static final int AQI_SEVERE_POLLUTION = 5;//重度污染
	/**
	 * The highest level equals ALL_CONSTOM_COUNT below, so a level can serve as a 1-based position
	 * among the six.
	 */
	public static final int AQI_SERIOUS_POLLUTION = 6;//严重污染
	/**
	 * Equals the number of AQI levels above; keep it in step if levels are added or removed.
	 */
	public static final int ALL_CONSTOM_COUNT = 6;
	public static final String AQI_BG = "air_bg_";
	/**
	 * 16 here and 17 (DEFAULTICONCODE) sit apart from the named weather codes 3, 5, 13, 14, 18 and
	 * 19, so neither default collides with them.
	 */
	public static final int DEFAULTBGCODE = 16;//默认天气背景
	//声明天气类型code
	public static final int WEATHER_WIND = 13;//大风
	/**
	 * Named codes are not contiguous (3, 5, 13, 14, 18, 19); only these six have names here.
	 */
	public static final int WEATHER_CLOUDY = 14;//阴天
	public static final int WEATHER_HEAVY_RAIN = 3;//大雨
	public static final int WEATHER_HEAVY_SNOW = 5;//大雪
	public static final int WEATHER_MODERN_RAIN = 18;//中雨
	public static final int WEATHER_MODERN_SNOW = 19;//中雪
	public static final int DEFAULTICONCODE = 17;//默认天气图标
	
	//天气历史记录
    public static final int TODAY = 0;
    /**
     * Day tags run 0 to 2: today, tomorrow, and every later day shares 2.
     */
    public static final int TOMORROW = 1;
    public static final int OTHERDAY = 2;
    public static final String NO_DATA_TAG = "no_data";
	
    /**
     * Pollutant dialog tags 0 to 3 follow the order PM2.5, PM10, SO2, NO2; they reuse values 0 to
     * 3 of the detail tags below, so a tag number alone does not tell which set it belongs to.
     */
    public static final int DIALOG_PM25_TAG = 0;
    public static final int DIALOG_PM10_TAG = 1;
    public static final int DIALOG_SO2_TAG = 2;
    public static final int DIALOG_NO2_TAG = 3;
    
    public static final int WIND_TAG = 0;
    public static final int PRESSURE_TAG = 1;
    public static final int VISIBILITY_TAG = 2;
    public static final int HUMIDITY_TAG = 3;
    public static final int SUNRISE_TAG = 4;
    public static final int SUNSET_TAG = 5;
    
    /**
     * A third broadcast action beside WEATHERS_CHANGED and LOCATED_SUCCESS; all three share the
     * com.obvitix.weather prefix, so only the suffix tells receivers which one fired.
     */
    public static final String UNIT_CHANGED = "com.obvitix.weather.unit.changed";
    
    /**
     * Differs from WEATHERS_APPS_ICON (weather_icon_), so widget icons and app icons use separate
     * name prefixes.
     */
    public static final String WIDGET_ICON_BASE_NAME = "v5_widget_icon_";
    	
    /**
     * Kept as a String, so it must be turned into a Uri (for example with Uri.parse) before a
     * ContentResolver query.
     */
    public static final String PIM_QUERY_URI = "content://com.android.contacts/weather_all";

}
