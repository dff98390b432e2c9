/*
 * Stand-in for the outside servers that the app names by fixed host: one JDK HttpServer on
 * 127.0.0.1 and a free port that the app reaches as its HTTP proxy (the standard http.proxyHost and
 * http.proxyPort properties, which start() sets). A proxied request carries the absolute URI, so each
 * one is handed to the handler registered for its host and the longest matching path prefix.
 * Started by the README's start and by the tests; it is not part of the app.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class ProxyServer {
    private static final Map<String, HttpHandler> HANDLERS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private ProxyServer() {
    }

    /** Hands requests for http://host/pathPrefix... to the handler. */
    public static void register(String host, String pathPrefix, HttpHandler handler) {
        HANDLERS.put(host + pathPrefix, handler);
    }

    /** Starts the stand-in servers once and points the proxy properties at them; returns the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ProxyServer::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            WeatherServer.register();
            UpdateServer.register();
            WordSearchServer.register();
            ThemeStoreServer.register();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String key = host + uri.getPath();
        HttpHandler best = null;
        int bestLength = -1;
        for (Map.Entry<String, HttpHandler> e : HANDLERS.entrySet()) {
            if (key.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        try {
            if (best == null) {
                send(exchange, 404, "text/plain", "no stand-in for " + key);
            } else {
                best.handle(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    /** The decoded parameters of a query string or form body ("a=1&b=x"); none for null. */
    public static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** Writes a whole response. */
    public static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
