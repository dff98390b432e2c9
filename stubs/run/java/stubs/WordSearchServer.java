/*
 * Stand-in for the word-search server at finger.soso.com/finger_search/finger_search.php,
 * registered with the ProxyServer: for the posted sText and iIndex it answers the word at that
 * index, found with the platform's word boundaries, as sWord with its start as iIndex; where there
 * is no word it answers an empty object.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.BreakIterator;
import java.util.Map;

public final class WordSearchServer {
    public static final String HOST = "finger.soso.com";

    private WordSearchServer() {
    }

    static void register() {
        ProxyServer.register(HOST, "/finger_search/finger_search.php", WordSearchServer::search);
    }

    private static void search(HttpExchange exchange) throws IOException {
        Map<String, String> form = ProxyServer.params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String text = form.getOrDefault("sText", "");
        int index = Integer.parseInt(form.getOrDefault("iIndex", "-1"));
        JSONObject answer = new JSONObject();
        try {
            if (index >= 0 && index < text.length() && Character.isLetterOrDigit(text.codePointAt(index))) {
                BreakIterator words = BreakIterator.getWordInstance();
                words.setText(text);
                int end = words.following(index);
                int start = words.previous();
                answer.put("sWord", text.substring(start, end)).put("iIndex", start);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        ProxyServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }
}
