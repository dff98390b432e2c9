/*
 * Lays out up to MAX_CELL_COUNT visible action items as a centred row of fixed-width cells over a
 * shadow drawable. The constructor scales dp constants by screen density into static fields and
 * loads the backgrounds. Because these fields are static, each new instance overwrites values that
 * all instances read. onMeasure counts the visible children, then measureChildForCells gives each
 * one its width and its left, middle, right or single background. onLayout centres the measured
 * cells and sets the shadow bounds, which dispatchDraw paints before the children, so the shadow
 * has no bounds until a layout pass has run.
 */
package lewa.internal.v5.view.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.internal.view.menu.ActionMenuItemView;
import com.android.internal.view.menu.ActionMenuView;

public class LewaActionMenuView extends ActionMenuView {

    /**
     * Sizes are in dp; the constructor multiplies each by display density, so at density 2 an item
     * is 48 × 2 = 96 px high.
     */
    final static int MENU_PADDING_BOTTOM = 16;
    final static int HEIGHT_ACTION_MENU_ITEM = 48;
    final static int WIDTH_ACTION_MENU_ITEM_ONE = 160;
    final static int WIDTH_ACTION_MENU_ITEM_TWO = 120;
    final static int WIDTH_ACTION_MENU_ITEM_MORE = 80;
    final static int SHADOW_PADDING_TOP = 6;
    final static int SHADOW_PADDING_LEFT = 3;

    /**
     * Public and not final, so changing it changes how many visible children get measured and laid
     * out, while the width rules in measureChildForCells only cover counts one to four.
     */
    public static int MAX_CELL_COUNT = 4;

    static int mHeightActionMenuItem;
    static int mWidthActionMenuItemOne;
    static int mWidthActionMenuItemTwo;
    static int mWidthActionMenuItemMore;
    static int mMenuPaddingBottom;
    static int mShadowPaddingTop;
    static int mShadowPaddingLeft;
    /**
     * Per-instance shadow drawn behind the items; unlike the item backgrounds it is not static,
     * since its bounds are set for this view in onLayout.
     */
    private Drawable mActionMenuBackground;

    /**
     * Templates only: measureChildForCells hands children fresh copies made from their constant
     * state, not these objects.
     */
    static Drawable mBackgroundActionMenuItem;
    static Drawable mBackgroundActionMenuItemLeft;
    static Drawable mBackgroundActionMenuItemMiddle;
    static Drawable mBackgroundActionMenuItemRight;
    
    /**
     * Measure an action item to a fixed width that depends on the number of
     * visible items, and give it the background matching its position.
     *
     * <p>Sets the cellsUsed property of the child's LayoutParams to 1 if the
     * child was measured, or to 0 if it is not shown.</p>
     *
     * @param child Child to measure
     * @param cellIndex Index of the child among the visible items
     * @param cellCount Number of visible items
     * @param parentHeightMeasureSpec MeasureSpec used by the parent view
     * @param parentHeightPadding Padding used by the parent view.
     *        Height of parent - top padding & bottom padding
     * @return Number of cells this child was measured to occupy
     */
    static int measureChildForCells(View child, int cellIndex, int cellCount,
            int parentHeightMeasureSpec, int parentHeightPadding) {
        // The cast assumes the child carries ActionMenuView.LayoutParams, as children of this view
        // do.
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        final int heightMode = MeasureSpec.getMode(parentHeightMeasureSpec);
        // Height is the scaled item height under the parent's mode: with EXACTLY the child is 96
        // px at density 2, and with AT_MOST it is at most that.
        final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeightActionMenuItem, heightMode);

        lp.expandable = false;
        lp.cellsUsed = 1;

        // An index past the visible count or past the cap gets no cell and is not measured.
        if (cellCount <= cellIndex || MAX_CELL_COUNT <= cellIndex) {
            lp.cellsUsed = 0;
        } else {
            if (cellCount == 1) {
                // newDrawable gives this child its own Drawable built from the shared constant
                // state, so children do not share one object's bounds and callback.
                child.setBackgroundDrawable(mBackgroundActionMenuItem.getConstantState().newDrawable());
                final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidthActionMenuItemOne,
                        View.MeasureSpec.EXACTLY);
                child.measure(widthMeasureSpec, heightMeasureSpec);
            } else if (cellCount == 2) {
                // With two cells, index 0 gets the left end and index 1 the right end.
                if (cellIndex == 0) {
                    child.setBackgroundDrawable(mBackgroundActionMenuItemLeft.getConstantState().newDrawable());
                } else {
                    child.setBackgroundDrawable(mBackgroundActionMenuItemRight.getConstantState().newDrawable());
                }
                final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidthActionMenuItemTwo,
                        View.MeasureSpec.EXACTLY);
                child.measure(widthMeasureSpec, heightMeasureSpec);
            } else if (cellCount == 3 || cellCount == 4) {
                // With three or four cells the first is left, the last is right and any between
                // use middle, so with three cells index 1 is middle.
                if (cellIndex == 0) {
                    child.setBackgroundDrawable(mBackgroundActionMenuItemLeft.getConstantState().newDrawable());
                } else if (cellIndex == cellCount - 1) {
                    child.setBackgroundDrawable(mBackgroundActionMenuItemRight.getConstantState().newDrawable());
                } else {
                    child.setBackgroundDrawable(mBackgroundActionMenuItemMiddle.getConstantState().newDrawable());
                }
                final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidthActionMenuItemMore,
                        View.MeasureSpec.EXACTLY);
                child.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // Counts above four yield no cell and no measure.
                lp.cellsUsed = 0;
            }
        }

        return lp.cellsUsed;
    }

    public LewaActionMenuView(Context context) {
        this(context, null);
    }

    public LewaActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The int cast truncates, so at density 1.5 the left shadow padding of 3 × 1.5 = 4.5
        // becomes 4 px.
        float density = context.getResources().getDisplayMetrics().density;
        mMenuPaddingBottom = (int)(MENU_PADDING_BOTTOM * density);
        mHeightActionMenuItem = (int)(HEIGHT_ACTION_MENU_ITEM * density);
        mWidthActionMenuItemOne = (int)(WIDTH_ACTION_MENU_ITEM_ONE * density);
        mWidthActionMenuItemTwo = (int)(WIDTH_ACTION_MENU_ITEM_TWO * density);
        mWidthActionMenuItemMore = (int)(WIDTH_ACTION_MENU_ITEM_MORE * density);
        mShadowPaddingTop = (int)(SHADOW_PADDING_TOP * density);
        mShadowPaddingLeft = (int)(SHADOW_PADDING_LEFT * density);
        mActionMenuBackground = context.getResources().getDrawable(
            com.obvitix.internal.R.drawable.lewa_popup_shadow_middle);
        mBackgroundActionMenuItemLeft = context.getResources().getDrawable(
            com.obvitix.internal.R.drawable.lewa_action_menu_item_dropdown_panel_left);
        mBackgroundActionMenuItemMiddle = context.getResources().getDrawable(
            com.obvitix.internal.R.drawable.lewa_action_menu_item_dropdown_panel_middle);
        mBackgroundActionMenuItemRight = context.getResources().getDrawable(
            com.obvitix.internal.R.drawable.lewa_action_menu_item_dropdown_panel_right);
        mBackgroundActionMenuItem = context.getResources().getDrawable(
            com.obvitix.internal.R.drawable.lewa_action_menu_item_dropdown_panel);
    }
    
    /**
     * dispatchDraw：绘制ActionMenu的阴影
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing before super puts the shadow under the children; its bounds come from the last
        // onLayout.
        if (mActionMenuBackground != null) {
            mActionMenuBackground.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * onMeasure：修改ActionMenuView中Item的布局
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int totalWidth = 0;
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int heightPadding = getPaddingTop() + getPaddingBottom();
        final int childHeightSpec;
        // Only the mode of childHeightSpec reaches the child, because measureChildForCells builds
        // the child height from the item height.
        if (heightMode == MeasureSpec.EXACTLY) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height - heightPadding, heightMode);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.min(mHeightActionMenuItem, height - heightPadding), MeasureSpec.AT_MOST);
        }
        int visibleCount = 0;
        final int childCount = getChildCount();
        int index = 0;
        // This first pass counts visible children, so that in the second pass each child knows the
        // row size before its width is chosen.
        for (int i = 0; i < childCount; i++) {
            final View currentView = getChildAt(i);
            final boolean visible = currentView.getVisibility() != GONE;
            if (visible) {
                visibleCount++;
                // Caps the count passed as cellCount at MAX_CELL_COUNT, which keeps the width
                // choice within one, two or more.
                if (visibleCount >= MAX_CELL_COUNT) {
                    break;
                }
            }
        }
        for (int i = 0; i < childCount; i++) {
            final View currentView = getChildAt(i);
            final boolean visible = (currentView.getVisibility() != GONE);

            if (visible) {
                final boolean isGeneratedItem = currentView instanceof ActionMenuItemView;

                final LayoutParams currentViewLayoutParams =
                        (LayoutParams) currentView.getLayoutParams();

                // Clears state an earlier ActionMenuView pass may have left, so the margins are
                // zero and onLayout's margin additions do nothing for measured children.
                currentViewLayoutParams.expanded = false;
                currentViewLayoutParams.extraPixels = 0;
                currentViewLayoutParams.cellsUsed = 0;
                currentViewLayoutParams.expandable = false;
                currentViewLayoutParams.leftMargin = 0;
                currentViewLayoutParams.rightMargin = 0;
                // Set only for menu item views that show text.
                currentViewLayoutParams.preventEdgeOffset = isGeneratedItem &&
                        ((ActionMenuItemView)currentView).hasText();

                // index counts visible children only, so a GONE child in between does not shift
                // the left, middle or right choice.
                measureChildForCells(currentView, index, visibleCount,
                        childHeightSpec, heightPadding);

                final int childMeasuredWidth  = currentView.getMeasuredWidth();
                totalWidth += childMeasuredWidth;

                // Stops after the cap; later visible children keep whatever measure they had
                // before.
                if (++index >= MAX_CELL_COUNT) {
                    break;
                }
            }
        }

        // Height covers the item, bottom padding, vertical padding and top shadow: at density 2
        // with no padding, 96 + 32 + 0 + 12 = 140 px. Width is the parent's offered size, so
        // onLayout can centre the row within it.
        if (visibleCount > 0) {
            int heightMeasureSpecActionMenu = mHeightActionMenuItem + mMenuPaddingBottom + heightPadding + mShadowPaddingTop;
            final int widthMeasureSpecActionMenu = MeasureSpec.getSize(
                                                                        widthMeasureSpec);
            setMeasuredDimension(widthMeasureSpecActionMenu, heightMeasureSpecActionMenu);
        } else {
            // With no visible children the view collapses to zero size.
            setMeasuredDimension(0, 0);
        }
    }

    /**
     * onLayout：修改ActionMenuView中Item的布局
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
         final int childCount = getChildCount();
         // Vertical centre of the area above the bottom padding, pushed down by half the top
         // shadow: with height 140 at density 2, (140 - 32 + 12) / 2 = 60, so a 96 px child starts
         // at 12.
         final int midVertical = (bottom - top - mMenuPaddingBottom + mShadowPaddingTop ) / 2;
         // Three or four cells keep the narrowest width, matching the widths measureChildForCells
         // chose.
         int widthActionItem = mWidthActionMenuItemMore;
         int visiable_count = 0;

         for (int i = 0; i < childCount; i++) {
             final View child = getChildAt(i);
             LayoutParams lp = (LayoutParams)child.getLayoutParams();
             // Only the first MAX_CELL_COUNT visible children were measured, so only they count.
             if (child.getVisibility() != GONE && visiable_count < MAX_CELL_COUNT) {
                 visiable_count++;
            }
         }
         if (visiable_count == 1) {
             widthActionItem = mWidthActionMenuItemOne;
         } else if (visiable_count == 2) {
            widthActionItem = mWidthActionMenuItemTwo;
         }
         // Centres the row horizontally in the view's own coordinates. Example: width 720 with
         // three 160px cells gives (720 - 480) / 2 = 120, plus the left padding.
         int startLeft = (right - left - widthActionItem * visiable_count) / 2 + getPaddingLeft();
         if (mActionMenuBackground != null && visiable_count > 0) {
             // The shadow spans the cell row plus the scaled left shadow padding on each side, and
             // reaches from the top down to the bottom padding, extended by the top shadow.
             mActionMenuBackground.setBounds(startLeft - mShadowPaddingLeft, 0, startLeft + widthActionItem * visiable_count + mShadowPaddingLeft, bottom - top - mMenuPaddingBottom + mShadowPaddingTop);
         }

         int laid = 0;
         for (int i = 0; i < childCount; i++) {
             final View child = getChildAt(i);
             LayoutParams lp = (LayoutParams)child.getLayoutParams();

             // laid++ counts every visible child, so only the first visiable_count of them are
             // placed and the rest are skipped.
             if (child.getVisibility() != GONE && laid++ < visiable_count)  {
                 startLeft += lp.leftMargin;
                 int childWidth = child.getMeasuredWidth();
                 int childHeight = child.getMeasuredHeight();
                 int childTop = midVertical - childHeight / 2;
                 child.layout(startLeft, childTop, startLeft + childWidth, childTop + childHeight);
                 // Advances by the measured width, so the cells sit edge to edge.
                 startLeft += lp.rightMargin + childWidth + 0;
             }
        }
    }

}
