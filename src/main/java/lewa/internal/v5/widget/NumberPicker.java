/*
 * Extends the platform NumberPicker to draw its own wheel: five rows whose text grows and
 * cross-fades between two theme colours as it nears the centre, over a themed background, divider
 * and left-edge image, with an optional label beside the centred value. The superclass still owns
 * scrolling, values and measuring. This class reads and writes its private fields and calls its
 * private methods by reflection, caches layout values in onLayout and draws from them in onDraw.
 * init runs from every constructor and must set up the paints and input field before
 * setPositionState works out text width and padding. setDisplayedValues, setMaxValue and
 * setMinValue redo that width and padding before passing on to the superclass.
 */
package lewa.internal.v5.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class NumberPicker extends android.widget.NumberPicker {

    /**
     * Text sizes start in dp-like units and are turned into pixels once in init by the display
     * density.
     */
    private int TEXT_SIZE_MIN = 14;
    private int TEXT_SIZE_MAX = 25;
    private static final int TEXT_MIN_PADDING = 30;
    private int TEXT_SIZE_LABEL = 14;
    /**
     * Number of rows drawn, and the size given to the superclass's index array; onDraw takes the
     * centre row as 5 / 2 = 2.
     */
    private int SELECTOR_WHEEL_ITEM_COUNT = 5;
    private int WIDGET_MAX_HEIGHT = 520;
    private int SELECTION_DIVIDERS_DISTANCE = 104;
    /**
     * Static, so every instance shares these colours and each init overwrites them with the
     * current theme's values.
     */
    private static int TEXT_COLOR_BG;
    private static int TEXT_COLOR_FG;
    private static int TEXT_COLOR_LABEL;
    private Paint mSelectorWheelPaint;
    private Paint mLabelPaint;
    private Drawable mSelectorDrawableFg;
    private Drawable mDrawableBackground, mDrawableLeft, mDrawableRight;
    private Drawable mVirtualButtonPressedDrawable;
    private CharSequence label;
    private EditText mInputText;
    /**
     * Pixel width of the widest value at TEXT_SIZE_MAX; it sets the input padding and the label's
     * x offset.
     */
    private float mMaxTextWidth;
    private int mTopSelectionDividerTop;
    private int mBottomSelectionDividerBottom;
    private int mSelectorElementHeight;
    private int mInitialScrollOffset;
    private int mImagePaddingLeft, mImagePaddingRight;
    private int mWidgetType;
    /**
     * These values are only stored by setPositionState and returned by getPositionState; drawing
     * does not vary with them.
     */
    public static final int STATE_FIRST = 0;
    public static final int STATE_LAST = 1;
    public static final int STATE_SINGLE = 2;
    public static final int STATE_MIDDLE = 3;
    private float TEXT_MAX_ASCENT;
    /**
     * Attribute array whose single entry, android.R.attr.text, gives the label at
     * ATTR_INDEX_LABEL.
     */
    private final int[] LewaNumberPicker_Styleable = {android.R.attr.text};
    private final int ATTR_INDEX_LABEL = 0;
    private final int ATTR_INDEX_STATE_FIRST = 1;
    private final int ATTR_INDEX_STATE_LAST = 2;
    private final int ATTR_INDEX_STATE_MIDDLE = 3;
    private final int ATTR_INDEX_STATE_SINGLE = 4;

    public NumberPicker(Context context) {
        super(context);
        init(null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Width in pixels of the widest value at TEXT_SIZE_MAX. Null values falls back to the
     * displayed values, and the setMax flag decides whether maxVal or the current maximum is used.
     * Without displayed values, width is the digit count of maxVal times the widest digit: maxVal
     * 59 gives 2 × widest digit, and 0 or a negative maxVal gives 0. An empty array leaves the
     * result at -1.
     */
    private float computeMaxTextWidth(String[] values, int maxVal, int minVal,
            boolean setMax, boolean setMin) {
        float maxTextWidth = -1;
        if (values == null) {
            values = getDisplayedValues();
        }
        if (!setMin) {
            minVal = getMinValue();
        }
        if (!setMax) {
            maxVal = getMaxValue();
        }
        // A copy, so setting the size here does not change the paint onDraw uses.
        Paint p = new Paint(mSelectorWheelPaint);
        p.setTextSize(TEXT_SIZE_MAX);
        if (values == null) {
            int numberOfDigits = 0;
            float maxDigitWidth = 0;
            float width;
            int current;
            for (int i = 0; i <= 9; i++) {
                width = p.measureText(String.valueOf(i));
                if (width > maxDigitWidth) {
                    maxDigitWidth = width;
                }
            }
            current = maxVal;
            while (current > 0) {
                numberOfDigits++;
                current = current / 10;
            }
            maxTextWidth = (int) (numberOfDigits * maxDigitWidth);
        } else {
            int numberOfItems = values.length;
            float width;
            for (int i = 0; i < numberOfItems; i++) {
                String text = values[i];
                width = p.measureText(text);
                if (width > maxTextWidth) {
                    maxTextWidth = width;
                }
            }
        }
        return maxTextWidth;
    }

    /**
     * posy is a row's distance from the centre in rows. Below 1, the foreground colour's alpha
     * falls from full to zero and the background colour's alpha rises from zero to full. With
     * alpha 255 and posy 0.5, both become (int) 127.5 = 127, so the two drawings cross-fade. At 1
     * or beyond, the colour is returned unchanged.
     */
    private int getAlphaGradient(float posy, int color, boolean isFG) {
        if (posy >= 1)
            return color;
        if (isFG) {// the front text
            color = (((int) (-posy * Color.alpha(color) + Color.alpha(color)))
                    << 24)
                    | (color & 0x00ffffff);
        } else {// the back text
            color = (((int) (posy * Color.alpha(color))) << 24)
                    | (color & 0x00ffffff);
        }
        return color;
    }

    /**
     * Linear from max at the centre (posy 0) to min at one row away and beyond: with max 25 and
     * min 14, posy 0.5 gives 19.5.
     */
    private float getTextSize(float posy, int max, int min) {
        if (posy >= 1)
            return min;
        return (min - max) * posy + max;
    }

    private void init(AttributeSet attrs) {
        Resources res = mContext.getResources();
        final float scale = res.getDisplayMetrics().density;
        // Compound assignment on ints truncates: at density 1.5, 14 becomes 21 and 25 becomes 37.
        if (scale != 1) {
            TEXT_SIZE_MIN *= scale;
            TEXT_SIZE_MAX *= scale;
            TEXT_SIZE_LABEL *= scale;
        }
        TEXT_COLOR_BG = res.getColor(android.lewa.R.color.theme_text_color_dark);
        TEXT_COLOR_FG = res.getColor(android.lewa.R.color.theme_text_color_light);
        TEXT_COLOR_LABEL = res.getColor(android.lewa.R.color.theme_text_color_hint);
        if (attrs != null) {
            // Only the label is read; with no attribute set the label stays null and onDraw skips
            // it.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    LewaNumberPicker_Styleable, 0, 0);
            label = typedArray.getText(ATTR_INDEX_LABEL);
            typedArray.recycle();
        }
        mSelectorDrawableFg = getResources().getDrawable(android.lewa.R.drawable.v5_number_picker_divider);
        // Divider spacing and maximum height come from the drawables' intrinsic sizes, so the
        // stock wheel lines up with the images drawn in onDraw.
        SELECTION_DIVIDERS_DISTANCE = mSelectorDrawableFg.getIntrinsicHeight() / 2;
        mDrawableBackground = getResources().getDrawable(android.lewa.R.drawable.v5_number_picker_divider_up2);
        WIDGET_MAX_HEIGHT = mDrawableBackground.getIntrinsicHeight();
        reInitiate(SELECTOR_WHEEL_ITEM_COUNT, WIDGET_MAX_HEIGHT,
                SELECTION_DIVIDERS_DISTANCE, false);
        // Gives the superclass's own paint the largest size, so measuring inside the superclass
        // matches the largest text drawn here.
        Paint p = getSelectorWheelPaint();
        p.setTextSize(TEXT_SIZE_MAX);
        mSelectorWheelPaint = new Paint();
        mSelectorWheelPaint.setAntiAlias(true);
        mSelectorWheelPaint.setTextAlign(Paint.Align.CENTER);
        mSelectorWheelPaint.setFakeBoldText(true);
        mSelectorWheelPaint.setColor(TEXT_COLOR_FG);
        mSelectorWheelPaint.setTextSize(TEXT_SIZE_MAX);
        // Ascent is negative; onDraw adds it to place the label relative to the centre row's
        // baseline.
        TEXT_MAX_ASCENT = mSelectorWheelPaint.ascent();
        mVirtualButtonPressedDrawable = getVirtualButtonPressedDrawable();
        mLabelPaint = new Paint();
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setFakeBoldText(true);
        mLabelPaint.setColor(TEXT_COLOR_LABEL);
        mLabelPaint.setTextSize(TEXT_SIZE_LABEL);
        mInputText = getEditText();
        int position = STATE_SINGLE;
        // The stock input field is hidden and squashed to zero width, because the centre value is
        // drawn by onDraw. Its padding still matters: resetTextPadding sets it.
        mInputText.setVisibility(View.INVISIBLE);
        mInputText.setGravity(Gravity.LEFT);
        mInputText.setScaleX(0);
        mInputText.setSaveEnabled(false);
        // Must come last: it copies mSelectorWheelPaint and pads mInputText, both set just above.
        setPositionState(position);
    }

    /**
     * Centres the text by padding each side with half the slack between mMaxTextWidth and the
     * superclass's minimum width, at least TEXT_MIN_PADDING, plus the image paddings. Minimum 200
     * and text 100 gives 50 a side; text 180 gives 10, raised to 30. Text at or above the minimum
     * gets 30.
     */
    private void resetTextPadding() {
        float dif = mMaxTextWidth;
        int width = getMinWidth();
        if (dif < width) {
            dif = (width - dif) / 2.0f;
            if (dif < TEXT_MIN_PADDING) {
                dif = TEXT_MIN_PADDING;
            }
            mInputText.setPadding((int) (mImagePaddingLeft + dif), 0,
                    (int) (mImagePaddingRight + dif), 0);
        } else {
            mInputText.setPadding(mImagePaddingLeft + TEXT_MIN_PADDING, 0,
                    mImagePaddingRight + TEXT_MIN_PADDING, 0);
        }
    }

    public int getPositionState() {
        return mWidgetType;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasSelectorWheel()) {
            super.onDraw(canvas);
            return;
        }
        // Horizontal centre of the area between the left and right images; mSelectorWheelPaint is
        // centre-aligned, so values are drawn centred here.
        float x = (mRight - mLeft + mImagePaddingLeft - mImagePaddingRight) / 2.0f;
        float y = getCurrentScrollOffset();
        int w = getWidth();
        int h = getHeight();
        if (mDrawableBackground != null) {
            mDrawableBackground.setBounds(mImagePaddingLeft, 0, w
                    - mImagePaddingRight, h);
            mDrawableBackground.draw(canvas);
        }
        if (mDrawableLeft != null) {
            mDrawableLeft.setBounds(0, 0, mImagePaddingLeft, h);
            mDrawableLeft.draw(canvas);
        }
       if (mSelectorDrawableFg != null) {
            mSelectorDrawableFg.setBounds(mImagePaddingLeft, (h - mSelectorDrawableFg.getIntrinsicHeight()) / 2, w
                    - mImagePaddingRight, (mSelectorDrawableFg.getIntrinsicHeight() + h) / 2);
            mSelectorDrawableFg.draw(canvas);
        }
        // Pressed highlights above the top divider or below the bottom one are shown only while
        // the wheel is not scrolling.
        if (mVirtualButtonPressedDrawable != null && getScrollState() == OnScrollListener.SCROLL_STATE_IDLE) {
            if (getDecrementVirtualBUttonPressed()) {
                mVirtualButtonPressedDrawable.setState(PRESSED_STATE_SET);
                mVirtualButtonPressedDrawable.setBounds(mImagePaddingLeft, 0, w
                        - mImagePaddingRight, mTopSelectionDividerTop);
                mVirtualButtonPressedDrawable.draw(canvas);
            }
            if (getIncrementVirtualButtonPressed()) {
                mVirtualButtonPressedDrawable.setState(PRESSED_STATE_SET);
                mVirtualButtonPressedDrawable.setBounds(mImagePaddingLeft, mBottomSelectionDividerBottom, w
                        - mImagePaddingRight, mBottom);
                mVirtualButtonPressedDrawable.draw(canvas);
            }
        }
        final int bottomHalfNumberIndex = SELECTOR_WHEEL_ITEM_COUNT / 2;
        // Baseline of the centre row at rest. Each row's posy is its distance from here in rows:
        // row height 100, middle 300 and a row at 250 give posy 0.5.
        float middle = mInitialScrollOffset + bottomHalfNumberIndex * mSelectorElementHeight;
        final SparseArray<String> mSelectorIndexToStringCache = getSelectorIndexToStringCache();
        final int[] selectorIndices = getSelectorIndices();
        for (int i = 0; i < selectorIndices.length; i++) {
            final int selectorIndex = selectorIndices[i];
            // getSelectorIndices has already cached the extra first row's string, so this lookup
            // finds it.
            final String scrollSelectorValue = mSelectorIndexToStringCache.get(selectorIndex);
            final float posy = Math.abs(middle - y) / mSelectorElementHeight;
            final float textSize = getTextSize(posy, TEXT_SIZE_MAX,
                    TEXT_SIZE_MIN);
            mSelectorWheelPaint.setTextSize(textSize);
            mSelectorWheelPaint.setColor(getAlphaGradient(posy, TEXT_COLOR_BG,
                    false));
            // Larger text is moved down by half its growth over TEXT_SIZE_MIN, so rows near the
            // centre stay visually centred on their slot.
            canvas.drawText(scrollSelectorValue, x, y + (textSize - TEXT_SIZE_MIN) / 2.0f,
                    mSelectorWheelPaint);
            // Rows a full row or more from the centre get only the background colour; nearer rows
            // get the foreground colour drawn on top with the complementary alpha.
            if (posy < 1) {
                mSelectorWheelPaint.setColor(getAlphaGradient(posy,
                        TEXT_COLOR_FG, true));
                canvas.drawText(scrollSelectorValue, x, y + (textSize - TEXT_SIZE_MIN) / 2.0f,
                        mSelectorWheelPaint);
            }
            y += mSelectorElementHeight;
        }

        if (!TextUtils.isEmpty(label)) {
            // Moves below the centre baseline by the size growth, minus the ascent (negative) of
            // the largest text, plus one label size.
            middle = middle + TEXT_SIZE_MAX - TEXT_SIZE_MIN + TEXT_MAX_ASCENT
                    + TEXT_SIZE_LABEL;

            String labelString = label.toString();
            // mLabelPaint keeps the default left alignment, so the label starts at the right edge
            // of the widest centred value.
            canvas.drawText(labelString, x + mMaxTextWidth / 2.0f, middle,
                    mLabelPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The values are read only once the input field has a baseline; until then they stay 0 and
        // onDraw's row positions come out as 0.
        if (mInputText.getBaseline() != -1) {
            mTopSelectionDividerTop = getTopSelectionDividerTop();
            mBottomSelectionDividerBottom = getBottomSelectionDividerBottom();
            mSelectorElementHeight = getSelectorElementHeight();
            mInitialScrollOffset = getInitialScrollOffset();
        }
    }

    /**
     * Width and padding are computed before the superclass stores the new array. With a null
     * argument, computeMaxTextWidth falls back to the values still held by the superclass.
     */
    @Override
    public void setDisplayedValues(String[] displayedValues) {
        mMaxTextWidth = computeMaxTextWidth(displayedValues, 0, 0, false, false);
        resetTextPadding();

        super.setDisplayedValues(displayedValues);
    }

    @Override
    public void setMaxValue(int maxValue) {
        // setMax true makes the new maximum count, because the superclass has not stored it yet.
        mMaxTextWidth = computeMaxTextWidth(null, maxValue, 0, true, false);
        resetTextPadding();

        super.setMaxValue(maxValue);
    }

    @Override
    public void setMinValue(int minValue) {
        mMaxTextWidth = computeMaxTextWidth(null, 0, minValue, false, true);
        resetTextPadding();

        super.setMinValue(minValue);
    }

    /**
     * Stores the state and reloads the left image. Image widths become the side paddings, with 0
     * for a missing image. Text width and padding are then recomputed, and the superclass
     * recomputes its maximum width from them.
     */
    public void setPositionState(int state) {
        mWidgetType = state;
        mDrawableLeft = getResources().getDrawable(android.lewa.R.drawable.v5_number_picker_divider_up);
        mImagePaddingLeft = mDrawableLeft == null ? 0 : mDrawableLeft
                .getIntrinsicWidth();
        mImagePaddingRight = mDrawableRight == null ? 0 : mDrawableRight
                .getIntrinsicWidth();

        mMaxTextWidth = computeMaxTextWidth(null, 0, 0, false, false);
        resetTextPadding();

        remeasureMaxWidth();
    }

    // The members below are the Lewa framework's; stock Android keeps the fields and methods of
    // the same names private, so they are reached by reflection.
    private Object stock(String field) {
        // Reads a private superclass field by name. A missing or inaccessible field becomes an
        // IllegalStateException, so any name mismatch fails at the first call.
        try {
            Field f = android.widget.NumberPicker.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setStock(String field, Object value) {
        try {
            Field f = android.widget.NumberPicker.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(this, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void callStock(String method, Integer... intArgs) {
        try {
            // Every argument is passed as a primitive int; with no arguments this looks up a
            // no-argument method.
            Class<?>[] types = new Class<?>[intArgs.length];
            Arrays.fill(types, int.class);
            Method m = android.widget.NumberPicker.class.getDeclaredMethod(method, types);
            m.setAccessible(true);
            m.invoke(this, (Object[]) intArgs);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Paint getSelectorWheelPaint() {
        return (Paint) stock("mSelectorWheelPaint");
    }

    private EditText getEditText() {
        return (EditText) stock("mInputText");
    }

    /**
     * The wheel's rows with the current value in the middle one. The stock picker keeps the value
     * at its own middle index 1, so the row before its first is put in front and its last is left
     * off.
     */
    private int[] getSelectorIndices() {
        int[] stockIndices = (int[]) stock("mSelectorIndices");
        int[] indices = new int[stockIndices.length];
        // Shifts the stock rows one place right, which drops its last and frees slot 0.
        System.arraycopy(stockIndices, 0, indices, 1, indices.length - 1);
        // With wrapping, a first row equal to the minimum is preceded by the maximum: min 0, max
        // 59 and stock [0, 1, 2, 3, 4] give [59, 0, 1, 2, 3]. Without wrapping the value is simply
        // one less, -1 in that case.
        indices[0] = getWrapSelectorWheel() && stockIndices[0] == getMinValue() ? getMaxValue() : stockIndices[0] - 1;
        // Puts slot 0's string in the superclass cache so onDraw can read it.
        callStock("ensureCachedScrollSelectorValue", indices[0]);
        return indices;
    }

    @SuppressWarnings("unchecked")
    private SparseArray<String> getSelectorIndexToStringCache() {
        return (SparseArray<String>) stock("mSelectorIndexToStringCache");
    }

    private Drawable getVirtualButtonPressedDrawable() {
        return (Drawable) stock("mVirtualButtonPressedDrawable");
    }

    private boolean hasSelectorWheel() {
        return (Boolean) stock("mHasSelectorWheel");
    }

    private int getMinWidth() {
        return (Integer) stock("mMinWidth");
    }

    private int getScrollState() {
        return (Integer) stock("mScrollState");
    }

    /** The offset of the first row of getSelectorIndices, one row above the stock picker's first. */
    private int getCurrentScrollOffset() {
        return (Integer) stock("mCurrentScrollOffset") - getSelectorElementHeight();
    }

    private boolean getDecrementVirtualBUttonPressed() {
        return (Boolean) stock("mDecrementVirtualButtonPressed");
    }

    private boolean getIncrementVirtualButtonPressed() {
        return (Boolean) stock("mIncrementVirtualButtonPressed");
    }

    private int getTopSelectionDividerTop() {
        return (Integer) stock("mTopSelectionDividerTop");
    }

    private int getBottomSelectionDividerBottom() {
        return (Integer) stock("mBottomSelectionDividerBottom");
    }

    private int getSelectorElementHeight() {
        return (Integer) stock("mSelectorElementHeight");
    }

    /** The offset of the first row at rest, one row above the stock picker's first, as above. */
    private int getInitialScrollOffset() {
        return (Integer) stock("mInitialScrollOffset") - getSelectorElementHeight();
    }

    /**
     * Gives the wheel itemCount items, a maximum height and the distance between its dividers.
     */
    private void reInitiate(int itemCount, int maxHeight, int dividersDistance, boolean relayout) {
        // The array is replaced first so initializeSelectorWheelIndices fills one of itemCount
        // entries; the heights take effect at the next measure, which relayout can request.
        setStock("mSelectorIndices", new int[itemCount]);
        setStock("mMaxHeight", maxHeight);
        setStock("mSelectionDividersDistance", dividersDistance);
        callStock("initializeSelectorWheelIndices");
        if (relayout) {
            requestLayout();
        }
    }

    private void remeasureMaxWidth() {
        // Lets the superclass recompute its maximum width.
        callStock("tryComputeMaxWidth");
    }
}
