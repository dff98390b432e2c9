package com.obvitix.bi.common.api;

import com.obvitix.bi.common.data.collect.ClientId;

import java.io.Serializable;

/**
 * Base of the requests sent to the BI server: each carries the client that sends it.
 */
public abstract class ApiRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private ClientId clientId;

    public void setClientId(ClientId clientId) {
        this.clientId = clientId;
    }
}
