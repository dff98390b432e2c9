/*
 * Settings screen where two checkboxes act as an exclusive choice between Celsius and Fahrenheit,
 * and a third toggles weather alerts. Every change passes through onPreferenceChange. That method
 * updates the checkboxes itself, then writes the outcome to the "weather" shared preferences:
 * temp_unit_setting is 0 or 1, and is_alert is a boolean. A unit change also sends a broadcast so
 * other parts of the app can react to the new unit.
 */
package com.obvitix.weather;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.obvitix.weather.utils.WeatherUtils;

public class WeatherSetting extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    
    private CheckBoxPreference celsiusCheckBox;
    private CheckBoxPreference fahrenheitCheckBox;
    private String celsius_key;
    private String fahrenheit_key;
    private String sudden_weather_alert_key;
    private CheckBoxPreference alertSwitch;
    private static final String TAG = "WeatherSetting";
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        addPreferencesFromResource(R.xml.setting_preference);
        findPreferences();
    }
    
    /**
     * Must run after addPreferencesFromResource, because the preferences are looked up by keys
     * from string resources.
     */
    private void findPreferences(){
        celsius_key = getString(R.string.celsius_key);
        fahrenheit_key = getString(R.string.fahrenheit_key);
        sudden_weather_alert_key =getString(R.string.sudden_weather_alert_key);
        celsiusCheckBox =(CheckBoxPreference) findPreference(celsius_key);
        fahrenheitCheckBox = (CheckBoxPreference) findPreference(fahrenheit_key);
        alertSwitch = (CheckBoxPreference) findPreference(sudden_weather_alert_key);
        celsiusCheckBox.setOnPreferenceChangeListener(this);
        fahrenheitCheckBox.setOnPreferenceChangeListener(this);
        alertSwitch.setOnPreferenceChangeListener(this);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        WeatherUtils.logE(TAG, "preference key : " + preference.getKey());
        String key = preference.getKey();
        // Flips the tapped unit box and sets the other to its opposite; for example, with Celsius
        // checked, tapping Celsius unchecks it and checks Fahrenheit, and setTempUnit then stores
        // 1.
        if (celsius_key.equals(key)) {
            //按钮变更后，始终使一个为可选，一个为禁选
            celsiusCheckBox.setChecked(!celsiusCheckBox.isChecked());
            fahrenheitCheckBox.setChecked(!celsiusCheckBox.isChecked() ? true : false);
            setTempUnit();
        } else if (fahrenheit_key.equals(key)) {
            fahrenheitCheckBox.setChecked(!fahrenheitCheckBox.isChecked());
            celsiusCheckBox.setChecked(!fahrenheitCheckBox.isChecked() ? true : false);
            setTempUnit();
        } else if (sudden_weather_alert_key.equals(key)) {
            // The alert switch is toggled here before its state is saved.
            alertSwitch.setChecked(!alertSwitch.isChecked() ? true : false);
            setAlert();
        }

        // Returning true accepts the change; the tapped box was already given the same new state
        // above.
        return true;
    }

    private void setAlert() {
        SharedPreferences sp = getSharedPreferences("weather",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (alertSwitch.isChecked()) {
            editor.putBoolean("is_alert", true).commit();
        } else {
            editor.putBoolean("is_alert", false).commit();
        }
    }
    
    //保存温度单位设置并通知单位变更
    private void setTempUnit() {
        SharedPreferences sp = getSharedPreferences("weather",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Celsius takes priority when checked and is stored as 0; Fahrenheit is stored as 1.
        if (celsiusCheckBox.isChecked()) {
             editor.putInt("temp_unit_setting", 0).commit();
        } else if (fahrenheitCheckBox.isChecked()) {
            editor.putInt("temp_unit_setting", 1).commit();
        }
        // The broadcast is sent even when neither box is checked and nothing was written.
        sendBroadcast(new Intent("com.obvitix.weather.unit.changed"));
    }

    @Override
    protected void onDestroy() {
        App.removeActivity(this);
        super.onDestroy();
    }

}
