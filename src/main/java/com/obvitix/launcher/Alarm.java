package com.obvitix.launcher;

/**
 * A timed callback for an {@link OnAlarmListener}.
 */
public class Alarm {
}
