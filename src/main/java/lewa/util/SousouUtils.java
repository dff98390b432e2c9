/*
 * Builds a form body from the map, posts it, and returns the reply only when the status is 200.
 * Any other status or any exception gives null, and the connection is disconnected on every path.
 */
package lewa.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP for the word-search service (finger.soso.com).
 */
public class SousouUtils {
    private static final String TAG = "SousouUtils";
    /**
     * Milliseconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * Posts the parameters as a UTF-8 form.
     * @return the body of a 200 answer, or null
     */
    public static String httpPost(Context context, String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs are joined with '&', so an empty map posts an empty body.
                if (form.length() > 0) {
                    form.append('&');
                }
                // Both sides are URL-encoded, so {"q": "a b"} becomes "q=a+b". A null key or value
                // throws and makes the call return null.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // This must be set before getOutputStream is called, or the request cannot carry a
            // body.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // A status other than 200, such as 204, returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            // Reading stops when read returns -1 at the end of the stream.
            while ((length = in.read(buffer)) > 0) {
                body.write(buffer, 0, length);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the reply declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "post to " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
