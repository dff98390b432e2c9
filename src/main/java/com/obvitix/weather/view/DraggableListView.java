/*
 * Lets a ListView row be dragged vertically by its grabber view and reports the source and target
 * positions on drop. onInterceptTouchEvent claims a down that lands inside a visible grabber,
 * recording the row, its position and the start y. onTouchEvent then moves that row with the
 * finger, and on release finds the row under the list's centre at that height. mDragPos doubles as
 * the dragging flag: INVALID_POSITION means no drag.
 */
package com.obvitix.weather.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obvitix.weather.R;

/**
 * A list whose rows can be dragged by their grabber (R.id.grabber) and dropped on another row;
 * the drop listener gets both positions.
 */
public class DraggableListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;
    private boolean mDraggingEnabled = true;
    private int mDragPos = INVALID_POSITION;
    private View mDragView;
    private float mDownY;

    public DraggableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setDraggingEabled(boolean enabled) {
        mDraggingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mDraggingEnabled && mDropListener != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            // pointToPosition gives an adapter position, but getChildAt counts only visible
            // children, hence the subtraction of the first visible position.
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            View grabber = row == null ? null : row.findViewById(R.id.grabber);
            if (grabber != null && grabber.getVisibility() == VISIBLE) {
                Rect hit = new Rect();
                grabber.getHitRect(hit);
                // getHitRect is relative to the row, so it is offset by the row's left and top to
                // share the list coordinates of x and y.
                hit.offset(row.getLeft(), row.getTop());
                if (hit.contains(x, y)) {
                    mDragPos = position;
                    mDragView = row;
                    mDownY = y;
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPos == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDragView.setTranslationY(ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragView.setTranslationY(0);
                // Clamping keeps y inside the list, so a release above or below it still maps to a
                // row near that edge.
                int y = Math.max(0, Math.min((int) ev.getY(), getHeight() - 1));
                int to = pointToPosition(getWidth() / 2, y);
                if (to == INVALID_POSITION) {
                    // When y falls on no row, such as a divider or empty space under the last row,
                    // a point above the first child picks the first visible row and any other
                    // point picks the last.
                    to = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                int from = mDragPos;
                mDragPos = INVALID_POSITION;
                // A CANCEL, or a drop back on the source row, ends the drag without calling the
                // listener.
                if (ev.getAction() == MotionEvent.ACTION_UP && to != from) {
                    mDropListener.drop(from, to);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
