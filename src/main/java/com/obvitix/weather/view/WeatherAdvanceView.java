/*
 * Passes the screen element root, and optionally a render thread, straight to AdvancedView without
 * adding behavior.
 */
package com.obvitix.weather.view;

import android.content.Context;

import lewa.laml.AdvancedView;
import lewa.laml.RenderThread;
import lewa.laml.ScreenElementRoot;

public class WeatherAdvanceView extends AdvancedView {

    public WeatherAdvanceView(Context context, ScreenElementRoot root) {
        super(context, root);
    }

    public WeatherAdvanceView(Context context, ScreenElementRoot root, RenderThread thread) {
        super(context, root, thread);
    }

}
