/*
 * Owns the engine's parts and ties them to the Android life cycle. onCreate builds the
 * framebuffer, the canvas that draws into it, the view that shows it and the touch input on that
 * view. Android's resume and pause are then passed on to the current screen and to the render
 * thread. setScreen swaps the screen that the render thread reads each frame.
 */
package game.framework.core.android;

import android.graphics.Bitmap;
import android.os.Bundle;

import game.framework.core.Canvas;
import game.framework.core.Engine;
import game.framework.core.Input;
import game.framework.core.Screen;

/**
 * The Android activity that runs the screens: an 800 x 1280 portrait framebuffer, a render view
 * whose thread updates and paints the current screen, and the touches on that view.
 */
public abstract class Activity extends android.app.Activity implements Engine {
    private Bitmap frameBuffer;
    private RenderView renderView;
    private Canvas canvas;
    private TouchInput input;
    /**
     * Written by setScreen and read by the render thread every frame, so a new screen is picked up
     * on the next frame.
     */
    private volatile Screen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frameBuffer = Bitmap.createBitmap(800, 1280, Bitmap.Config.RGB_565);
        canvas = new AndroidCanvas(getAssets(), frameBuffer);
        renderView = new RenderView(this, frameBuffer);
        input = new TouchInput(renderView, frameBuffer.getWidth(), frameBuffer.getHeight());
        // The first screen is made last, so that it can already use getCanvas and getInput.
        screen = getInitScreen();
        setContentView(renderView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        screen.resume();
        renderView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The render thread is joined before the screen pauses, so no update or paint runs on a
        // paused screen.
        renderView.pause();
        screen.pause();
        if (isFinishing()) {
            screen.dispose();
        }
    }

    @Override
    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public void setScreen(Screen screen, boolean disposeCurrent) {
        if (disposeCurrent) {
            this.screen.pause();
            this.screen.dispose();
        }
        // The new screen is resumed before it becomes current, so the render thread never updates
        // a screen that has not been resumed.
        screen.resume();
        this.screen = screen;
    }

    public Screen getCurrentScreen() {
        return screen;
    }

    /** What the screens have drawn, as the render view shows it scaled. */
    public Bitmap getFrameBuffer() {
        return frameBuffer;
    }

    public abstract Screen getInitScreen();
}
