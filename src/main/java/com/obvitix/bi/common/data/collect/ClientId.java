package com.obvitix.bi.common.data.collect;

import java.io.Serializable;

/**
 * The id the BI server gave this client.
 */
public class ClientId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    public ClientId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
