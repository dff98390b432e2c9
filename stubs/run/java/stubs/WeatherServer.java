/*
 * Stand-in for the weather server at api.weatherhost.example/thinkpage, registered with the
 * ProxyServer: /day (current weather), /trends (five-day forecast), /warning (the city's
 * warning, if any) and /get_location (the city of a phone cell). It answers from its own data file,
 * stubs/weather.json, dating the answers today; for a city or cell it does not know it answers
 * nothing useful (an empty result).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class WeatherServer {
    public static final String HOST = "api.weatherhost.example";
    /** The location_type that the day answers carry: 1 Baidu, 2 AMap, 3 the platform's providers. */
    public static volatile int locationType;
    private static JSONArray cities;

    private WeatherServer() {
    }

    static void register() throws IOException {
        try (InputStream in = WeatherServer.class.getResourceAsStream("weather.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            cities = data.getJSONArray("cities");
            locationType = data.getInt("location_type");
        } catch (Exception e) {
            throw new IOException(e);
        }
        handle("/thinkpage/day", WeatherServer::day);
        handle("/thinkpage/trends", WeatherServer::trends);
        handle("/thinkpage/warning", WeatherServer::warning);
        handle("/thinkpage/get_location", WeatherServer::location);
    }

    private interface Answer {
        Object result(HttpExchange exchange) throws Exception;
    }

    /** Answers {"result": ...} with an Expires time half an hour ahead. */
    private static void handle(String path, Answer answer) {
        ProxyServer.register(HOST, path, exchange -> {
            try {
                String body = new JSONObject().put("result", answer.result(exchange)).toString();
                SimpleDateFormat gmt = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                exchange.getResponseHeaders().set("Expires", gmt.format(new Date(System.currentTimeMillis() + 30 * 60 * 1000)));
                ProxyServer.send(exchange, 200, "application/json; charset=utf-8", body);
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
    }

    private static JSONObject day(HttpExchange exchange) throws Exception {
        JSONObject city = find(ProxyServer.params(exchange.getRequestURI().getRawQuery()));
        JSONObject result = new JSONObject();
        if (city != null) {
            JSONObject info = new JSONObject(city.getJSONObject("now").toString());
            info.put("cityid", city.getString("cityid"));
            info.put("city", city.getString("city"));
            info.put("tixing", info.getJSONObject("tixing").toString());
            info.put("day", format("MM/dd/yyyy", new Date()));
            info.put("time", format("HH:mm", new Date()));
            info.put("time_point", format("MM/dd/yyyy HH:00", new Date()));
            info.put("location_type", locationType);
            result.put("weatherinfo", info);
        }
        return result;
    }

    private static JSONObject trends(HttpExchange exchange) throws Exception {
        JSONObject city = find(ProxyServer.params(exchange.getRequestURI().getRawQuery()));
        JSONObject result = new JSONObject();
        if (city != null) {
            JSONObject info = new JSONObject();
            info.put("cityid", city.getString("cityid"));
            JSONArray days = city.getJSONArray("trends");
            for (int i = 0; i < days.length(); i++) {
                JSONArray day = days.getJSONArray(i);
                info.put("temp" + (i + 1), day.getString(0) + "°~" + day.getString(1) + "°");
                info.put("weather" + (i + 1) + "_code", day.getString(2));
                info.put("weather" + (i + 1), day.getString(3));
            }
            info.put("day", format("MM/dd/yyyy", new Date()));
            result.put("weatherinfo", info);
        }
        return result;
    }

    private static JSONArray warning(HttpExchange exchange) throws Exception {
        JSONObject city = find(ProxyServer.params(exchange.getRequestURI().getRawQuery()));
        JSONArray warnings = new JSONArray();
        if (city != null && city.has("warning")) {
            JSONObject warning = new JSONObject(city.getJSONObject("warning").toString());
            warning.put("datetime", format("yyyy-MM-dd 07:00", new Date()));
            warnings.put(warning);
        }
        return warnings;
    }

    private static JSONObject location(HttpExchange exchange) throws Exception {
        Map<String, String> form = ProxyServer.params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String cell = form.get("MCC") + "-" + form.get("MNC") + "-" + form.get("areaCode") + "-" + form.get("cellId");
        JSONObject result = new JSONObject();
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            JSONArray cells = city.getJSONArray("cells");
            for (int j = 0; j < cells.length(); j++) {
                if (cells.getString(j).equals(cell)) {
                    result.put("city", city.getString("city"));
                }
            }
        }
        return result;
    }

    /** A city by its code, its Chinese or English name, or a longer name that starts with it (北京市). */
    private static JSONObject find(Map<String, String> params) {
        String code = params.get("city_code");
        String name = params.get("city_name");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            if (code != null ? code.equals(city.optString("cityid"))
                    : name != null && (name.startsWith(city.optString("city"))
                            || name.equalsIgnoreCase(city.optString("name_en")))) {
                return city;
            }
        }
        return null;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
