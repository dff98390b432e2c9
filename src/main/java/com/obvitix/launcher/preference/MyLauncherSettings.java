/*
 * Shows the launcher's settings screen from an XML preference resource and reacts to clicks and
 * value changes. onCreate looks up the preferences, removes those the device or build does not
 * support, and registers this activity as the change listener. onPreferenceChange applies the new
 * values and, for layout and effect changes, sets a prefs_changed flag in the shared preferences.
 * onPreferenceTreeClick handles the action rows: reset, a wallpaper broadcast, a shake-sensitivity
 * dialog and an update check. Reset clears preferences, deletes the launcher databases and ends
 * the process.
 */
package com.obvitix.launcher.preference;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import com.obvitix.launcher.LauncherApplication;
import com.obvitix.launcher.LauncherModel;
import com.obvitix.launcher.R;
import com.obvitix.launcher.update.Update;

import java.io.File;
import java.lang.reflect.Field;

public class MyLauncherSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    /**
     * Same object as this activity; set in onCreate and used by the dialog callbacks and
     * preference helpers.
     */
    private Context mContext;
    private CheckBoxPreference mWallpaperScroll;
    private ListPreference mScreenLayout;
    private ListPreference mTransitionEffect;
    private CheckBoxPreference mKeepResident;
    private Update mUpdate;
    /**
     * Settings.System key holding 1 when the launcher should stay resident and 0 otherwise.
     */
    private static final String KEEP_LAUNCHER_RESIDENT = "keep_launcher_resident";
    static boolean flag = false;
    /**
     * Set to null when the switch is removed, which onPreferenceChange checks before comparing
     * against it.
     */
    private SwitchPreference mPiflow = null;
    /**
     * Default screen read just before the piflow toggle shifts it.
     */
    private int mDefaultPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDisplayOptions replaces all options, so only the title is shown and any other action
        // bar options are cleared.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        addPreferencesFromResource(R.xml.preferences);
        mContext = this;
        mWallpaperScroll = (CheckBoxPreference)findPreference("wallpaper_scrolling");
        mScreenLayout = (ListPreference)findPreference("pref_screen_layout");
        mTransitionEffect = (ListPreference)findPreference("pref_key_effects");
        // Must run after mScreenLayout is looked up, since it reads that preference and may remove
        // it.
        initScreenLayout();
        mWallpaperScroll.setOnPreferenceChangeListener(this);
        mTransitionEffect.setOnPreferenceChangeListener(this);
        // Shows the selected effect's label from the start; later choices update it through
        // updateSummary.
        mTransitionEffect.setSummary(mTransitionEffect.getEntry());
        mKeepResident = (CheckBoxPreference)findPreference("keep_resident");
        findPreference("about_launcher").setSummary(getVersionName());
        // Created once here and reused each time the update row is clicked.
        mUpdate = new Update(this);		
        // The keep-resident row stays only when the platform exposes the flag; otherwise it is
        // removed and the field nulled so it never matches in onPreferenceChange.
        if (!isFeatrueKeepResidentEnabled()) {
            getPreferenceScreen().removePreference(mKeepResident);
            mKeepResident = null;
        } else {
            // The initial check state comes from the system setting, with a missing value read as
            // 0, unchecked.
            int mode = Settings.System.getInt(getContentResolver(), KEEP_LAUNCHER_RESIDENT, 0);
            boolean keepResident = (mode != 0);
            mKeepResident.setChecked(keepResident);
            mKeepResident.setOnPreferenceChangeListener(this); 
        }
        mPiflow = (SwitchPreference) findPreference("piflow");
        // A resource boolean decides whether the piflow switch is shown at all.
        if(!getResources().getBoolean(R.bool.config_showpiflow)) {
            getPreferenceScreen().removePreference(mPiflow);
            mPiflow = null;
        } else {
            mPiflow.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Gives the layout preference a value if it has none. On large screens it then loads the
     * choice list that fits the screen size. On other screens it turns a 4|5 layout into 4|4 and
     * removes the row.
     */
    void initScreenLayout() {
        boolean isLargeScreen = LauncherApplication.isLargeScreen(this);
        boolean isExLargeScreen = LauncherApplication.isExLargeScreen(this);
        String screenLayout = mScreenLayout.getValue();
        // With no stored value, fall back to the default the preferences provider computes for
        // this device.
        if (screenLayout == null) {
            mScreenLayout.setValue(PreferencesProvider.getScreenLayoutDefaultValue(this));
        }
        if (isLargeScreen) {
            String[] entries = null;
            String[] values = null;
            // Extra-large screens get their own choice list; a screen that is large but not
            // extra-large gets the large list.
            if (isExLargeScreen) {
                entries = getResources().getStringArray(R.array.ex_large_screen_layout);
                values = getResources().getStringArray(
                        R.array.ex_large_screen_layout_value);
            } else {
                entries = getResources().getStringArray(R.array.large_screen_layout);
                values = getResources().getStringArray(R.array.large_screen_layout_value);
            }
            mScreenLayout.setEntries(entries);
            mScreenLayout.setEntryValues(values);
            mScreenLayout.setOnPreferenceChangeListener(this);
            // getEntry maps the current value to its label among the entries just set.
            mScreenLayout.setSummary(mScreenLayout.getEntry());
        } else {
            // Smaller screens cannot keep a 4|5 layout, so it is forced to 4|4 and prefs_changed
            // is set as for any other layout edit.
            if ("4|5".equals(screenLayout)) {
                mScreenLayout.setValue("4|4");
                PreferencesProvider.getSharedPreferences(this).edit()
                        .putBoolean("prefs_changed", true).commit();
            }
            getPreferenceScreen().removePreference(mScreenLayout);
        }
    }

    /**
     * Reads a static boolean field of the platform's ActivityManagerService by reflection; a
     * missing field, a missing class or any other failure yields false.
     */
    private boolean isFeatrueKeepResidentEnabled() {
        boolean ret = false;

        try {
            Class clazz = Class.forName("com.android.server.am.ActivityManagerService");
            Field field = clazz.getDeclaredField("ENABLE_FEATRUE_KEEP_LAUNCHER_RESIDENT");
            field.setAccessible(true);
            // get(null) works because the field is static; the boxed result is unboxed to boolean.
            ret = (Boolean)field.get(null);
        } catch (NoSuchFieldException e) {
            // do nothing
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        if (key.equals("reset_launcher")) {
            resetLauncher();
            return true;
        }else if(key.equals("change_wallpaper")){
            // Wallpaper selection is requested by a broadcast rather than by starting an activity
            // from here.
            Intent intent = new Intent("lewa.intent.action.SET_WALLPAPER");
            mContext.sendBroadcast(intent);
            return true;
        }else if(key.equals("shake_degree")){
            final View shakeView = getLayoutInflater().inflate(R.layout.shake_degree_set, null);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setView(shakeView);
            SeekBar mSeekBar = (SeekBar)shakeView.findViewById(R.id.shake_seekbar);
            // The bar spans 0 to 4 and maps to shake degrees 10 to 14 by adding 10; a stored
            // degree of 12, for example, shows as progress 2.
            mSeekBar.setMax(4);
            mShakeProgress = PreferencesProvider.getShakeDegree(this);
            mSeekBar.setProgress(mShakeProgress-10);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Only the field changes while dragging; nothing is saved until OK is pressed.
                    mShakeProgress = progress+10;
                }
            });
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Saves the last dragged value; Cancel leaves the stored degree unchanged.
                    PreferencesProvider.setShakeDegree(MyLauncherSettings.this, mShakeProgress);
                }
            });
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
            return false;
        } else if( key.equals("update_launcher") ) {
            mUpdate.updateNow();
            return false;
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        if (preference.equals(mWallpaperScroll)) {
            mWallpaperScroll.setChecked((Boolean)newValue);
        } else if (preference.equals(mScreenLayout) || preference.equals(mTransitionEffect)) {
            updateSummary((ListPreference) preference, newValue);
        } else if (mPiflow != null && preference.equals(mPiflow)) {
            // Enabling shifts the default screen index up by one; disabling deletes custom screen
            // 0 and shifts it down, clamped at 0. A default of 2 becomes 3 on enable and 2 again
            // on disable, while 0 stays 0 on disable.
            mDefaultPage = PreferencesProvider.getDefaultScreen(mContext);
            boolean b = (Boolean)newValue;
            mPiflow.setChecked(b);
            if(b) {
                PreferencesProvider.setDefaultScreen(mContext,mDefaultPage + 1);
                PreferencesProvider.getSharedPreferences(mContext).edit().putBoolean(PreferencesProvider.PIFLOW_OPENED, true).commit();
            } else {
                LauncherModel.deleteCustromScreen(this, 0);
                PreferencesProvider.getSharedPreferences(mContext).edit().putBoolean(PreferencesProvider.PIFLOW_OPENED, false).commit();
                PreferencesProvider.setDefaultScreen(mContext,Math.max(0, mDefaultPage - 1));
            }
            SharedPreferences mShp = PreferencesProvider.getSharedPreferences(this);
            mShp.edit().putBoolean("prefs_changed", true).commit();
        } else if (preference.equals(mKeepResident)) {
            // Stores the switch as 1 or 0 under the same system key that onCreate reads.
            int settingValue = 0;
            if ((Boolean) newValue) {
                settingValue = 1;
            }

            Settings.System.putInt(getContentResolver(), KEEP_LAUNCHER_RESIDENT, settingValue);
        }
        return true;
    }//end of onPreferenceChange

    @SuppressWarnings("null")
    void updateSummary(ListPreference preference, Object newValue) {
        String value = newValue.toString();
        int idx = preference.findIndexOfValue(value);
        preference.setSummary(preference.getEntries()[idx]);

        preference.setValue(value);
        SharedPreferences mShp = PreferencesProvider.getSharedPreferences(this);
        mShp.edit().putBoolean("prefs_changed", true).commit();
    }

    /**
     * Prefixes the package's versionName with a localized label; if the package lookup fails the
     * text stays "Unknown".
     */
    public String getVersionName() {
        String ver = "Unknown";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            ver = getString(R.string.version_name) + " " + pi.versionName;            
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        return ver;
    }

    /**
     * Deletes only the direct children of the directory; a non-empty subdirectory stays, because
     * delete fails on it and the result is ignored.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * Asks for confirmation first. On OK it clears the preferences and deletes launcher.db, plus
     * every file in the app's shared_prefs directory only when launcher.db existed. It then
     * deletes theme_item.db if present and ends its own process.
     */
    private void resetLauncher() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.pref_title_resetlauncher)
        .setMessage(R.string.message_resetlauncher)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = PreferencesProvider.getSharedPreferences(mContext);
                // commit writes synchronously, so the cleared preferences reach disk before the
                // process is killed below.
                prefs.edit().clear().commit();

                File dbFile = mContext.getDatabasePath("launcher.db");
                File themedbFile = mContext.getDatabasePath("theme_item.db");
                if (dbFile.exists()) {
                    dbFile.delete();

                    String packageName = mContext.getPackageName();
                    String path = "/data/data/" + packageName + "/shared_prefs";
                    deleteFilesByDirectory(new File(path));
                }
                if (themedbFile.exists()) {
                    themedbFile.delete();
                }
                // kill the process once the data has been reset
                Process.killProcess(Process.myPid());
            }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();

        dialog.show();
    }

    /**
     * Shake degree from 10 to 14 being edited in the dialog; kept in a field because the seek bar
     * and OK listeners both use it.
     */
    private int mShakeProgress;

}
