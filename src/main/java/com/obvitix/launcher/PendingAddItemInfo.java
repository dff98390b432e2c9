/*
 * Extends ItemInfo with a single component name field and no behaviour.
 */
package com.obvitix.launcher;

import android.content.ComponentName;

class PendingAddItemInfo extends ItemInfo {
	ComponentName componentName;
}
