/*
 * Tells one listener about scrolling. During a drag it reports at most about once per 100
 * milliseconds; after the finger lifts, it polls getScrollY so that fling movement keeps being
 * reported. The Handler posts to itself while the position keeps changing. lastScrollY and
 * lastUpdateTime carry state between touch events and polls.
 */
package com.obvitix.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

@SuppressLint("HandlerLeak")
public class WeatherScrollView extends ScrollView {
    private static final String TAG = "WeatherScrollView";
    private static final int DIFF_MIN = 100;
    private WeatherScrollViewListener weatherScrollViewListener;
    /*
     * record last scroll value
     */
    private int lastScrollY;
    /*
     * save update time
     */
    private long lastUpdateTime;
    /**
     * Created with no Looper argument, so it runs on the thread that built the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = WeatherScrollView.this.getScrollY();
            if (WeatherScrollView.this.lastScrollY != scrollY) {
                WeatherScrollView.this.lastScrollY = scrollY;

                // Keeps polling every 5 ms only while the position has changed. The listener below
                // is still called on the final pass, when scrolling has settled.
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (weatherScrollViewListener != null) {
                weatherScrollViewListener.onScroll();
            }
        }
    };

    public WeatherScrollView(Context context) {
        super(context);
    }

    public WeatherScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // lastUpdateTime starts at zero, so the first move always reaches the listener.
            long diff = System.currentTimeMillis() - lastUpdateTime;
            if (weatherScrollViewListener != null && diff > 100) {
                weatherScrollViewListener.onScroll();
                lastUpdateTime = System.currentTimeMillis();
            }
            break;
        case MotionEvent.ACTION_UP:
            // Starts the polling loop in the handler above; if nothing has moved since the last
            // recorded value, it reports once and stops.
            handler.sendMessageDelayed(handler.obtainMessage(), 20);
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /*
     * set weather scroll view listener
     */
    public void setWeatherScrollViewListener(WeatherScrollViewListener weatherScrollViewListener) {
        this.weatherScrollViewListener = weatherScrollViewListener;
    }

    public interface WeatherScrollViewListener {
        void onScroll();
    }
}
