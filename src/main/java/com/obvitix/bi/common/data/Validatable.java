package com.obvitix.bi.common.data;

/**
 * Data that checks itself before it is sent.
 */
public interface Validatable {

    /**
     * @throws IllegalArgumentException when a required value is missing
     */
    void validate();
}
