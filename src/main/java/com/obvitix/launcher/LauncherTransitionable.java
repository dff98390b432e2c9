/*
 * Contract for views that take part in launcher transitions to or from the workspace. Each one
 * exposes its content view and receives prepare, start, progress-step and end callbacks.
 */
package com.obvitix.launcher;

import android.view.View;

interface LauncherTransitionable {

    abstract View getContent();

    abstract void onLauncherTransitionPrepare(Launcher launcher, boolean animated, boolean toWorkspace);

    abstract void onLauncherTransitionStart(Launcher launcher, boolean animated, boolean toWorkspace);

    abstract void onLauncherTransitionStep(Launcher launcher, float progress);

    abstract void onLauncherTransitionEnd(Launcher launcher, boolean animated, boolean toWorkspace);

}
