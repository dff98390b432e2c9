package com.obvitix.themechooser.pojos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A theme of the store: its package file (pkg, such as "spring.lwt"), the package name and id it
 * installs as, its name, and the addresses of its thumbnail, previews and package.
 */
public class ThemeBase implements Serializable {
    private static final long serialVersionUID = 1L;

    public String thumbnailpath;
    public String downloadpath;
    public List<String> previewpaths = new ArrayList<String>();
    private String pkg;
    private String packageName;
    private String themeId;
    private String name;

    /** A theme of the store's list answer. */
    public static ThemeBase fromJson(JSONObject json) throws JSONException {
        ThemeBase theme = new ThemeBase();
        theme.name = json.getString("name");
        theme.pkg = json.getString("pkg");
        theme.packageName = json.getString("packageName");
        theme.themeId = json.getString("themeId");
        theme.thumbnailpath = json.getString("thumbnail");
        theme.downloadpath = json.getString("download");
        JSONArray previews = json.optJSONArray("previews");
        for (int i = 0; previews != null && i < previews.length(); i++) {
            theme.previewpaths.add(previews.getString(i));
        }
        return theme;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getName() {
        return name;
    }
}
