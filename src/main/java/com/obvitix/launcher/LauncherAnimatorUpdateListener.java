/*
 * Converts each ValueAnimator update into a callback with the complementary pair (1 − value,
 * value).
 */
package com.obvitix.launcher;

import android.animation.ValueAnimator;

abstract class LauncherAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    abstract void onAnimationUpdate(float a, float b);

    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value must be a Float. For example, 0.25 yields the pair (0.75, 0.25).
        float a = ((Float) animation.getAnimatedValue()).floatValue();
        onAnimationUpdate(1.0f - a, a);
    }
}
