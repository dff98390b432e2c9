/*
 * Subclasses ConfigItem without adding behaviour; declares only a serialization version id.
 */
package lewa.bi.common;

import com.obvitix.bi.common.data.collect.ConfigItem;

public class BIConfigItem extends ConfigItem{

    private static final long serialVersionUID = 1L;

}
