/*
 * Contract for reacting to a drag entering or leaving a scroll area and for scrolling left or
 * right.
 */
package com.obvitix.launcher;

public interface DragScroller {
    boolean onEnterScrollArea(int x, int y, int direction);

    boolean onExitScrollArea();

    void scrollLeft();

    void scrollRight();
}
