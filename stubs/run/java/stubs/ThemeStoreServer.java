/*
 * Stand-in for the theme store at store.obvitix.example/themes, registered with the ProxyServer.
 * From its own small catalogue (stubs/themes.json, by category or category/type) it answers the
 * lists (/list?category=&type=; an unknown category gets an empty list), the thumbnails and
 * preview images (plain images in each theme's colour) and the theme packages (/lwt/NAME: a zip
 * with description.json, the parts the theme has and its preview/framework_apps_* images).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class ThemeStoreServer {
    public static final String HOST = "store.obvitix.example";
    private static final String BASE = "http://" + HOST + "/themes";
    private static JSONObject catalogue;

    private ThemeStoreServer() {
    }

    static void register() throws IOException {
        try (InputStream in = ThemeStoreServer.class.getResourceAsStream("themes.json")) {
            catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
        ProxyServer.register(HOST, "/themes/", ThemeStoreServer::serve);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/themes/".length());
        try {
            if (path.equals("list")) {
                java.util.Map<String, String> params = ProxyServer.params(exchange.getRequestURI().getRawQuery());
                String category = params.getOrDefault("category", "");
                String type = params.getOrDefault("type", "0");
                JSONArray themes = catalogue.optJSONArray(category + "/" + type);
                if (themes == null) {
                    themes = catalogue.optJSONArray(category);
                }
                JSONArray answer = new JSONArray();
                for (int i = 0; themes != null && i < themes.length(); i++) {
                    answer.put(describe(themes.getJSONObject(i)));
                }
                ProxyServer.send(exchange, 200, "application/json; charset=utf-8",
                        new JSONObject().put("themes", answer).toString());
                return;
            }
            String[] parts = path.split("/");
            JSONObject theme = find(parts[parts.length - 1].replaceAll("\\.png$", "").replaceAll("\\.lwt$", ""));
            if (theme == null && parts.length == 3) {
                theme = find(parts[1]);
            }
            if (theme == null) {
                ProxyServer.send(exchange, 404, "text/plain", "not in the catalogue");
            } else if (parts[0].equals("lwt")) {
                ProxyServer.send(exchange, 200, "application/zip", lwt(theme));
            } else {
                ProxyServer.send(exchange, 200, "image/png", image(theme.getString("color"), parts[0].equals("preview") ? 240 : 96));
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject describe(JSONObject theme) throws org.json.JSONException {
        String name = base(theme);
        JSONArray previews = new JSONArray();
        for (int i = 0; i < 2; i++) {
            previews.put(BASE + "/preview/" + name + "/" + i + ".png");
        }
        return new JSONObject().put("name", theme.getString("name")).put("pkg", theme.getString("pkg"))
                .put("packageName", theme.getString("packageName")).put("themeId", theme.getString("themeId"))
                .put("thumbnail", BASE + "/thumbnail/" + name + ".png").put("previews", previews)
                .put("download", BASE + "/lwt/" + theme.getString("pkg"));
    }

    private static String base(JSONObject theme) throws org.json.JSONException {
        return theme.getString("pkg").replaceAll("\\.lwt$", "");
    }

    /** The catalogue entry whose package file is NAME.lwt. */
    private static JSONObject find(String name) throws org.json.JSONException {
        return lookup("pkg", name + ".lwt");
    }

    private static JSONObject lookup(String field, String value) throws org.json.JSONException {
        for (Iterator<String> keys = catalogue.keys(); keys.hasNext();) {
            JSONArray themes = catalogue.getJSONArray(keys.next());
            for (int i = 0; i < themes.length(); i++) {
                if (themes.getJSONObject(i).getString(field).equals(value)) {
                    return themes.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** A plain image of that colour, width x 5/3 width. */
    public static byte[] image(String color, int width) throws IOException {
        BufferedImage image = new BufferedImage(width, width * 5 / 3, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(Integer.parseInt(color, 16)));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The theme package of a catalogue entry. */
    public static byte[] lwt(JSONObject theme) throws IOException, org.json.JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("description.json"));
            zip.write(new JSONObject().put("package", theme.getString("packageName")).put("id", theme.getString("themeId"))
                    .put("name", theme.getString("name")).toString().getBytes(StandardCharsets.UTF_8));
            JSONArray parts = theme.getJSONArray("parts");
            for (int i = 0; i < parts.length(); i++) {
                String part = parts.getString(i);
                zip.putNextEntry(new ZipEntry(part.equals("lockscreen") ? part : part + "/default.png"));
                zip.write(image(theme.getString("color"), 32));
            }
            for (int i = 0; i < theme.getInt("framework_apps"); i++) {
                zip.putNextEntry(new ZipEntry("preview/framework_apps_" + i + ".png"));
                zip.write(image(theme.getString("color"), 32));
            }
        }
        return bytes.toByteArray();
    }

    /** The catalogue entry of the package name, for tests that install a theme by hand. */
    public static JSONObject theme(String packageName) throws org.json.JSONException {
        return lookup("packageName", packageName);
    }
}
