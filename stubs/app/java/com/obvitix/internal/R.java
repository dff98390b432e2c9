/*
 * Stand-in for the Lewa framework's internal resource class com.obvitix.internal.R: the drawables
 * that lewa.internal.v5.view.menu.LewaActionMenuView loads. The framework's own resources are not
 * here, so each id points at a stock framework drawable that exists at run time.
 */
package com.obvitix.internal;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int lewa_popup_shadow_middle = android.R.drawable.dialog_holo_light_frame;
        public static final int lewa_action_menu_item_dropdown_panel = android.R.drawable.toast_frame;
        public static final int lewa_action_menu_item_dropdown_panel_left = android.R.drawable.alert_light_frame;
        public static final int lewa_action_menu_item_dropdown_panel_middle = android.R.drawable.bottom_bar;
        public static final int lewa_action_menu_item_dropdown_panel_right = android.R.drawable.edit_text;
    }
}
