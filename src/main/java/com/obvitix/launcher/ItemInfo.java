package com.obvitix.launcher;

/**
 * An item on the launcher's screens.
 */
class ItemInfo {
}
