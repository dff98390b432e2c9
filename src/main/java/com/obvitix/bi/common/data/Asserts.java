package com.obvitix.bi.common.data;

public final class Asserts {

    private Asserts() {
    }

    /**
     * @throws IllegalArgumentException naming the value when it is null
     */
    public static void assertNotNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
