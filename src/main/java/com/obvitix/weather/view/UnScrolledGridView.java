/*
 * Makes a GridView measure itself tall enough for all its rows instead of scrolling.
 */
package com.obvitix.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UnScrolledGridView extends GridView {

    public UnScrolledGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UnScrolledGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnScrolledGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, hence the shift; AT_MOST with this
        // huge bound lets the grid report its full content height.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }

}
