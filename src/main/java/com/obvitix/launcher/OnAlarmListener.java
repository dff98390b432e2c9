/*
 * Single-method callback that is handed the Alarm it was registered on.
 */
package com.obvitix.launcher;

interface OnAlarmListener {
    void onAlarm(Alarm alarm);
}
