/*
 * Stand-in for com.android.internal.view.menu.ActionMenuView, an Android 4 class that current
 * Android no longer has: a horizontal LinearLayout whose children carry the layout fields that
 * LewaActionMenuView sets.
 */
package com.android.internal.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A horizontal LinearLayout whose children's layout params carry the cell, extra-pixel, expand and
 * edge-offset fields, which this stub never reads or sets, unlike the platform class, whose
 * measuring fills and uses them.
 */
public class ActionMenuView extends LinearLayout {

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public int cellsUsed;
        public int extraPixels;
        public boolean expandable;
        public boolean preventEdgeOffset;
        public boolean expanded;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
