/*
 * Queue of touch events that a screen drains; each call hands over everything that has built up
 * since the previous call and empties the queue.
 */
package game.framework.core;

import java.util.List;

public interface Input {
    /**
     * A touch in framebuffer coordinates. type is 0 when the finger goes down, 1 when it is lifted
     * and 2 when it is dragged.
     */
    class TouchEvent {
        public int type;
        public int x, y;
    }

    /** The touches since the last call, oldest first. */
    List<TouchEvent> getTouchEvents();
}
