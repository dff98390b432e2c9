package com.obvitix.launcher;

/**
 * Something that dragged items can be dropped on.
 */
public interface DropTarget {

    /** What is being dragged. */
    class DragObject {
    }
}
