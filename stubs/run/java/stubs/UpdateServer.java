/*
 * Stand-in for the launcher's update server at update.obvitix.example, registered with the
 * ProxyServer. /launcher/check answers from its own record of the latest version per channel
 * (stubs/update.json): the apk's url, version code, title and size, and a description only when
 * the asked version is older; an unknown channel, or a package the record is not for, gets 404.
 * /launcher/apk/NAME serves the apk file that a record names: the app's own package as built,
 * signed with the update key (stubs/update-key.p12, a key made for this stand-in), which the
 * installed launcher is signed with too (Device.signApp).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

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

    private static final char[] KEY_PASSWORD = "standin".toCharArray();
    private static byte[] signedPackage;

    private static KeyStore.PrivateKeyEntry updateKey() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = UpdateServer.class.getResourceAsStream("update-key.p12")) {
            keys.load(in, KEY_PASSWORD);
        }
        return (KeyStore.PrivateKeyEntry) keys.getEntry("update", new KeyStore.PasswordProtection(KEY_PASSWORD));
    }

    /** The certificate of the update key. */
    public static Certificate certificate() {
        try {
            return updateKey().getCertificate();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes of the apk file of that name: the app's package as built, signed with the update key. */
    public static synchronized byte[] apkBytes(String name) {
        if (signedPackage == null) {
            Properties build = new Properties();
            ByteArrayOutputStream signed = new ByteArrayOutputStream();
            try (InputStream in = UpdateServer.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
                build.load(in);
                try (ZipFile unsigned = new ZipFile(build.getProperty("android_resource_apk"))) {
                    new JarSigner.Builder(updateKey()).build().sign(unsigned, signed);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            signedPackage = signed.toByteArray();
        }
        return signedPackage;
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
