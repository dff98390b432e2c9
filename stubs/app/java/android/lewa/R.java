/*
 * Stand-in for the Lewa framework's resource class android.lewa.R: the colours and drawables that
 * lewa.internal.v5.widget.NumberPicker loads. The framework's own resources are not here, so each
 * id points at a stock framework resource that exists at run time.
 */
package android.lewa;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int theme_text_color_dark = android.R.color.darker_gray;
        public static final int theme_text_color_light = android.R.color.black;
        public static final int theme_text_color_hint = android.R.color.holo_blue_dark;
    }

    public static final class drawable {
        public static final int v5_number_picker_divider = android.R.drawable.dialog_holo_light_frame;
        public static final int v5_number_picker_divider_up = android.R.drawable.divider_horizontal_textfield;
        public static final int v5_number_picker_divider_up2 = android.R.drawable.title_bar_tall;
    }
}
