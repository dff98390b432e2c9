package com.obvitix.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container. Its first child is the action view, laid out above the top edge; the
 * second is the content. A vertical pull on the content, when the listener is ready, reveals the
 * action view; passing its height arms the refresh, and releasing there starts it.
 */
public class PullRefreshLayout extends ViewGroup {

    public interface OnPullListener {
        /** Called when the pull passes the threshold. */
        void onReleaseToRefresh();

        /** Called when the pull goes back under the threshold. */
        void onPullToRefresh();

        /** Called when the pull is released past the threshold. */
        void onRefresh();
    }

    public interface OnPullStateListener {
        void onShow();

        void onHide();

        /** Whether the content is at its top, so that a pull down reveals the action view. */
        boolean isReadyToPull();
    }

    private OnPullListener mPullListener;
    private OnPullStateListener mStateListener;
    private boolean mStopInActionView;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private boolean mArmed;
    private int mOffset;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnActionPullListener(OnPullListener listener) {
        mPullListener = listener;
    }

    public void setOnPullStateChangeListener(OnPullStateListener listener) {
        mStateListener = listener;
    }

    /** While true, a released refresh keeps the action view shown until hideActionView. */
    public void setEnableStopInActionView(boolean enable) {
        mStopInActionView = enable;
    }

    public void hideActionView() {
        setOffset(0);
    }

    /** Whether the user is pulling past the threshold right now. */
    public boolean isPullOut() {
        return mDragging && mArmed;
    }

    private int threshold() {
        return getChildAt(0).getMeasuredHeight();
    }

    private void setOffset(int offset) {
        if ((mOffset == 0) != (offset == 0) && mStateListener != null) {
            if (offset == 0) {
                mStateListener.onHide();
            } else {
                mStateListener.onShow();
            }
        }
        mOffset = offset;
        scrollTo(0, -offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View action = getChildAt(0);
        action.layout(0, -action.getMeasuredHeight(), r - l, 0);
        getChildAt(1).layout(0, 0, r - l, b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY() - mOffset * 2;
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mDragging) {
            mDragging = ev.getY() - mDownY > mTouchSlop && mStateListener != null && mStateListener.isReadyToPull();
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return onInterceptTouchEvent(ev);
                }
                setOffset(Math.max(0, (int) (ev.getY() - mDownY) / 2));
                boolean armed = mOffset >= threshold();
                if (armed != mArmed && mPullListener != null) {
                    if (armed) {
                        mPullListener.onReleaseToRefresh();
                    } else {
                        mPullListener.onPullToRefresh();
                    }
                }
                mArmed = armed;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean refresh = mDragging && mArmed;
                mDragging = false;
                mArmed = false;
                if (refresh && mPullListener != null) {
                    mPullListener.onRefresh();
                }
                setOffset(refresh && mStopInActionView ? threshold() : 0);
                return true;
            default:
                return false;
        }
    }
}
