/*
 * Pairs a component with an unread type and an unread count that the constructor starts at zero.
 */
package com.obvitix.launcher;

import android.content.ComponentName;

class UnreadSupportShortcut  {
	
    int unreadType;
    int unreadNum;
    ComponentName component;
    
    public UnreadSupportShortcut(ComponentName component, int unreadType) {
        this.component = component;
        this.unreadNum = 0;
        this.unreadType = unreadType;
    }

}
