package com.obvitix.themechooser.server.intf;

/**
 * A request to the theme store.
 */
public interface NetBaseParam {
    /** The address that answers it. */
    String getUrl();
}
