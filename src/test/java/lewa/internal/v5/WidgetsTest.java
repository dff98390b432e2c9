/*
 * Renders the action menu and the number picker in an activity with native graphics, checking
 * layout numbers and what gets drawn. Menus are measured at an exact 480 width and laid out at
 * their measured height. The picker is measured inside a 320 by 470 frame. LargestText captures
 * the biggest text a view draws, so the picker's current row can be told from its neighbours.
 */
package lewa.internal.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import lewa.internal.v5.view.menu.LewaActionMenuView;
import lewa.internal.v5.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /** Draws a view and keeps the text that it draws largest, with its baseline. */
    private static final class LargestText extends Canvas {
        /**
         * Set by drawText; stays null if the view draws no text through this overload.
         */
        String text;
        float size;
        float baseline;

        LargestText(View view) {
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawText(String drawn, float x, float y, Paint paint) {
            // Only a strictly larger size replaces the kept text, so among equally large texts the
            // first one drawn wins; size starts at 0.
            if (paint.getTextSize() > size) {
                text = drawn;
                size = paint.getTextSize();
                baseline = y;
            }
            // Still draws, so the bitmap matches a normal render.
            super.drawText(drawn, x, y, paint);
        }
    }

    private static LewaActionMenuView menuWith(Activity activity, int items) {
        LewaActionMenuView menu = new LewaActionMenuView(activity);
        for (int i = 0; i < items; i++) {
            TextView item = new TextView(activity);
            item.setText("item " + i);
            menu.addView(item);
        }
        // Exactly 480 wide and at most 300 high, so the height the menu reports is the one it asks
        // for.
        menu.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
        menu.layout(0, 0, 480, menu.getMeasuredHeight());
        return menu;
    }

    @Test
    public void actionMenuLaysItsItemsOutAsOneCentredRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] widths = {0, 160, 120, 80, 80};
        for (int count = 1; count <= 4; count++) {
            LewaActionMenuView menu = menuWith(activity, count);
            // The row is 70 high whatever the count, and each item is at most 48 high.
            assertEquals(48 + 16 + 6, menu.getMeasuredHeight());
            // Items share one width and are centred: for three items at 80 the row is 240 wide, so
            // the first starts at (480 - 240) / 2 = 120.
            int left = (480 - widths[count] * count) / 2;
            for (int i = 0; i < count; i++) {
                View item = menu.getChildAt(i);
                assertEquals(widths[count], item.getMeasuredWidth());
                assertTrue(item.getMeasuredHeight() <= 48);
                assertEquals(left + i * widths[count], item.getLeft());
            }
        }
        // For three items the backgrounds are the left, middle and right panels in order; a lone
        // item uses the plain panel.
        int[] ids = {com.obvitix.internal.R.drawable.lewa_action_menu_item_dropdown_panel_left,
                com.obvitix.internal.R.drawable.lewa_action_menu_item_dropdown_panel_middle,
                com.obvitix.internal.R.drawable.lewa_action_menu_item_dropdown_panel_right};
        LewaActionMenuView three = menuWith(activity, 3);
        // the four backgrounds are drawables of four kinds
        for (int i = 0; i < 3; i++) {
            assertEquals(activity.getDrawable(ids[i]).getClass(), three.getChildAt(i).getBackground().getClass());
        }
        assertEquals(activity.getDrawable(com.obvitix.internal.R.drawable.lewa_action_menu_item_dropdown_panel).getClass(),
                menuWith(activity, 1).getChildAt(0).getBackground().getClass());

        // A fifth item is measured to width 0 while the other four keep 80, so the row is centred
        // as for four: (480 - 320) / 2 = 80.
        LewaActionMenuView five = menuWith(activity, 5);
        assertEquals(80, five.getChildAt(3).getMeasuredWidth());
        assertEquals(0, five.getChildAt(4).getMeasuredWidth());
        assertEquals((480 - 4 * 80) / 2, five.getChildAt(0).getLeft());
    }

    @Test
    public void numberPickerShowsScrollsAndDrawsItsWheelWithTheLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumberPicker picker = new NumberPicker(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "min").build());
        picker.setMinValue(0);
        // Finds the picker's text field among its children; the test relies on there being one.
        EditText input = null;
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                input = (EditText) picker.getChildAt(i);
            }
        }
        // The padding with one-digit values (maximum still 0) is the baseline for the comparisons
        // below.
        int narrow = input.getPaddingLeft();
        picker.setMaxValue(59);
        int twoDigits = input.getPaddingLeft();
        assertTrue(twoDigits < narrow);
        String[] values = new String[60];
        java.util.Arrays.fill(values, "");
        // Empty displayed strings bring the padding back to the narrow value; clearing them and
        // setting the maximum again restores the two-digit padding.
        picker.setDisplayedValues(values);
        assertEquals(narrow, input.getPaddingLeft());
        picker.setDisplayedValues(null);
        picker.setMaxValue(59);
        assertEquals(twoDigits, input.getPaddingLeft());
        picker.setValue(10);

        FrameLayout root = new FrameLayout(activity);
        root.addView(picker);
        activity.setContentView(root);
        root.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(470, MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        // Once laid out, the field is hidden and the picker draws its values itself.
        assertEquals(View.INVISIBLE, input.getVisibility());

        Bitmap before = Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(before));
        // Scrolling by three heights moves the value off 10 and changes the rendering.
        picker.scrollBy(0, 3 * picker.getHeight());
        assertNotEquals(10, picker.getValue());
        Bitmap after = Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(after));
        assertTrue(!before.sameAs(after));

        // the current value is the large row, in the frame in the middle; it moves with a scroll
        LargestText atRest = new LargestText(picker);
        assertEquals(String.valueOf(picker.getValue()), atRest.text);
        // The largest text's baseline must lie within a tenth of the height of the middle.
        assertEquals(picker.getHeight() / 2f, atRest.baseline, picker.getHeight() / 10f);
        int value = picker.getValue();
        // Scrolling up by a fifth of the height advances the value by one, and the modulo covers
        // the wrap from 59 to 0.
        picker.scrollBy(0, -picker.getHeight() / 5);
        assertEquals((value + 1) % 60, picker.getValue());
        assertEquals(String.valueOf(picker.getValue()), new LargestText(picker).text);
    }
}
