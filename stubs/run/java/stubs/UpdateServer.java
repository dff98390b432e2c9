/*
 * Stand-in for the launcher's update server at update.obvitix.example, registered with the
 * ProxyServer. /launcher/check answers from its own record of the latest version per channel
 * (stubs/update.json): the apk's url, version code, title and size, and a description only when
 * the asked version is older; an unknown channel, or a package the record is not for, gets 404.
 * /launcher/apk/NAME serves the apk file that a record names.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class UpdateServer {
    public static final String HOST = "update.obvitix.example";
    /** The latest version per channel; tests may change it. */
    public static JSONObject records;

    private UpdateServer() {
    }

    static void register() throws IOException {
        try (InputStream in = UpdateServer.class.getResourceAsStream("update.json")) {
            records = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
        ProxyServer.register(HOST, "/launcher/check", UpdateServer::check);
        ProxyServer.register(HOST, "/launcher/apk/", UpdateServer::apk);
    }

    /** The bytes of the apk file of that name. */
    public static byte[] apkBytes(String name) {
        return ("PK stand-in apk " + name + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
    }

    private static void check(HttpExchange exchange) throws IOException {
        Map<String, String> params = ProxyServer.params(exchange.getRequestURI().getRawQuery());
        JSONObject record = records.optJSONObject(params.get("channel"));
        if (record == null || !record.optString("package").equals(params.get("package"))) {
            ProxyServer.send(exchange, 404, "text/plain", "no update for this package and channel");
            return;
        }
        try {
            String apk = record.getString("apk");
            JSONObject answer = new JSONObject()
                    .put("url", "http://" + HOST + "/launcher/apk/" + apk)
                    .put("version_code", record.getInt("version_code"))
                    .put("title", record.getString("title"))
                    .put("size", apkBytes(apk).length);
            if (Integer.parseInt(params.get("version_code")) < record.getInt("version_code")) {
                answer.put("description", record.getString("description"));
            }
            ProxyServer.send(exchange, 200, "application/json", answer.toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static void apk(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/launcher/apk/".length());
        for (String channel : iterable(records.keys())) {
            if (name.equals(records.optJSONObject(channel).optString("apk"))) {
                ProxyServer.send(exchange, 200, "application/vnd.android.package-archive", apkBytes(name));
                return;
            }
        }
        ProxyServer.send(exchange, 404, "text/plain", "no such apk");
    }

    private static <T> Iterable<T> iterable(java.util.Iterator<T> iterator) {
        return () -> iterator;
    }
}
