/*
 * Contract for a drag's origin: whether fling-to-delete is supported, its completion, and a
 * callback after a drop with target, drag object, success and pick flags.
 */
package com.obvitix.launcher;

import android.view.View;

public interface DragSource {
    boolean supportsFlingToDelete();
    void onFlingToDeleteCompleted();
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean pick);
}
