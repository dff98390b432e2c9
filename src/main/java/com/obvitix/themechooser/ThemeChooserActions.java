package com.obvitix.themechooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/*
 * Description: Helper class for launching theme chooser in two different 
 * modes: 1)For theme change, calls activity with SET_THEME action
 *        2)As a utility, calls activity with PICK action
 * As utility, requires a result code to be returned to identify the operation
 * category.
 */

public class ThemeChooserActions {

    /**
     * Start the activity in interactive mode for applying a theme on select.
     * @param preselectTheme Uri of theme to be preselected in the chooser.
     */
    public static void chooseThemeAndApply(Context context, Uri preselectTheme) {
        Intent intent = new Intent();
        // Implicit intent: the system picks the activity by this action alone, and startActivity
        // throws if nothing handles it.
        intent.setAction("com.obvitix.intent.action.SET_THEME");
        intent.putExtra("com.obvitix.intent.extra.theme.EXISTING_URI", preselectTheme);
        context.startActivity(intent);
    }

    /**
     * The chosen theme comes back through the activity's onActivityResult, tagged with
     * requestCode.
     */
    public static void chooseThemeAndReturnResult(Activity activity, Uri preselectTheme, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // The MIME type narrows the pick to theme choosers rather than any handler of ACTION_PICK.
        intent.setType("vnd.lewa.cursor.dir/theme");
        intent.putExtra("com.obvitix.intent.extra.theme.EXISTING_URI", preselectTheme);
        activity.startActivityForResult(intent, requestCode);
    }

}
