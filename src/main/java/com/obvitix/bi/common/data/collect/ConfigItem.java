package com.obvitix.bi.common.data.collect;

import java.io.Serializable;

/**
 * A configuration entry that the BI server hands to its clients.
 */
public class ConfigItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
