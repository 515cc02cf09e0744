/*
 * Collects touches on the render view and hands them to whoever drains the queue. onTouch turns
 * each down, up, cancel or move into a TouchEvent scaled to framebuffer pixels and queues it under
 * a lock. getTouchEvents swaps out the whole queue.
 */
package game.framework.core.android;

import android.view.MotionEvent;
import android.view.View;

import game.framework.core.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the touches on a view into TouchEvents in framebuffer coordinates.
 */
class TouchInput implements Input, View.OnTouchListener {
    private final int frameWidth;
    private final int frameHeight;
    private List<TouchEvent> pending = new ArrayList<>();

    TouchInput(View view, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        TouchEvent touchEvent = new TouchEvent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchEvent.type = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchEvent.type = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                touchEvent.type = 2;
                break;
            // Other actions, such as a second finger going down, are neither queued nor consumed.
            default:
                return false;
        }
        // Maps view pixels to framebuffer pixels: on a view 400 px wide, x = 100 becomes 100 * 800
        // / 400 = 200.
        touchEvent.x = (int) (event.getX() * frameWidth / view.getWidth());
        touchEvent.y = (int) (event.getY() * frameHeight / view.getHeight());
        synchronized (this) {
            pending.add(touchEvent);
        }
        return true;
    }

    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        List<TouchEvent> events = pending;
        pending = new ArrayList<>();
        return events;
    }
}
