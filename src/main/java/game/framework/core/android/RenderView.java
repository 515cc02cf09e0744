/*
 * The activity starts the frame loop with resume and stops it with pause. pause returns only once
 * the thread has ended, so each resume starts a fresh thread and two loops never run at once.
 */
package game.framework.core.android;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import game.framework.core.Screen;

/**
 * Runs the frames on its own thread: the current screen's update, then its paint, with the
 * seconds since the last frame, then the framebuffer drawn scaled onto the view when it gives a
 * canvas.
 */
class RenderView extends SurfaceView implements Runnable {
    /** A frame's length when there is no display to wait for. */
    private static final long FRAME_MS = 16;

    private final Activity activity;
    private final Bitmap frameBuffer;
    private final Rect dstRect = new Rect();
    private Thread renderThread;
    /**
     * Volatile so that the loop thread sees pause's false and leaves the loop after its current
     * pass.
     */
    private volatile boolean running;

    RenderView(Activity activity, Bitmap frameBuffer) {
        super(activity);
        this.activity = activity;
        this.frameBuffer = frameBuffer;
    }

    void resume() {
        running = true;
        renderThread = new Thread(this, "render");
        renderThread.start();
    }

    void pause() {
        running = false;
        // Joining is retried until it succeeds, so an interrupt cannot let pause return while the
        // loop may still be drawing; pause needs an earlier resume, because it joins renderThread.
        while (true) {
            try {
                renderThread.join();
                return;
            } catch (InterruptedException e) {
                // retry
            }
        }
    }

    @Override
    public void run() {
        SurfaceHolder holder = getHolder();
        long startTime = System.nanoTime();
        while (running) {
            long now = System.nanoTime();
            // Converts nanoseconds to seconds: 16,000,000 ns between passes gives 0.016. The first
            // pass sees almost zero, because startTime is set just before the loop.
            float deltaTime = (now - startTime) / 1000000000.0f;
            startTime = now;

            Screen screen = activity.getCurrentScreen();
            screen.update(deltaTime);
            screen.paint(deltaTime);

            android.graphics.Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // The clip bounds cover the whole surface, so the framebuffer is stretched to the
                // view's size whatever the view's aspect ratio.
                canvas.getClipBounds(dstRect);
                canvas.drawBitmap(frameBuffer, null, dstRect, null);
                holder.unlockCanvasAndPost(canvas);
            } else {
                // There is no surface yet, so the loop sleeps for one frame's length instead of
                // spinning at full speed.
                try {
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    // next frame
                }
            }
        }
    }
}
