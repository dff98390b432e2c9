package com.obvitix.themechooser.newmechanism;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.obvitix.themes.provider.Themes;
import com.obvitix.themes.provider.ThemesProvider;

public class ApplyThemeHelp {
    public static final String EXTENDED_THEME_CHANGE = "com.obvitix.intent.extra.theme.EXTENDED_THEME_CHANGE";

    /**
     * Records the applied theme and hands the CHANGE_THEME intent on to the system's theme
     * service. A whole theme (the intent's data) becomes the applied theme; an extended change,
     * which swaps in parts (the *_URI extras), keeps the applied theme.
     */
    public static void changeTheme(Context context, Intent intent) {
        if (!intent.getBooleanExtra(EXTENDED_THEME_CHANGE, false)) {
            ContentValues none = new ContentValues();
            none.put(ThemesProvider.IS_APPLIED, 0);
            context.getContentResolver().update(Themes.CONTENT_URI, none, null, null);
            ContentValues applied = new ContentValues();
            applied.put(ThemesProvider.IS_APPLIED, 1);
            context.getContentResolver().update(intent.getData(), applied, null, null);
        }
        // The system's theme service is found by the action; service intents must be explicit.
        ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
        if (service != null) {
            context.startService(new Intent(intent).setClassName(service.serviceInfo.packageName, service.serviceInfo.name));
        }
    }
}
