/*
 * Null-or-empty string check; a string of only spaces counts as non-empty.
 */
package com.obvitix.bi.common.util;

public final class ObjectUtil {

    private ObjectUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
