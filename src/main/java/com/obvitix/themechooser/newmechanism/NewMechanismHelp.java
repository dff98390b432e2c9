/*
 * Lists the preview images of one kind that a theme's installed package holds, by scanning the zip
 * entries of the file at the theme's path for names under preview/ that begin with the kind's
 * lowercased name; the names come back sorted, and an unreadable package yields an empty list.
 */
package com.obvitix.themechooser.newmechanism;

import android.content.Context;

import com.obvitix.themes.provider.ThemeItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NewMechanismHelp {

    /**
     * The preview images of that kind in the theme's package (entries preview/KIND_*), in order.
     */
    public static List<String> getThumbnails(Context context, ThemeItem theme, ThemeItem.PreviewsType type) {
        List<String> thumbnails = new ArrayList<String>();
        // For FRAMEWORK_APPS the prefix is "preview/framework_apps_"; Locale.US keeps the
        // lowercasing from changing with the device's language.
        String prefix = "preview/" + type.name().toLowerCase(Locale.US) + "_";
        try {
            ZipFile zip = new ZipFile(new File(theme.getPath()));
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
                String name = entries.nextElement().getName();
                if (name.startsWith(prefix)) {
                    thumbnails.add(name);
                }
            }
            zip.close();
        } catch (Exception e) {
            // a theme without a readable package has no previews
        }
        // The sort compares strings, so an entry ending "_10" sorts before one ending "_2".
        java.util.Collections.sort(thumbnails);
        return thumbnails;
    }
}
