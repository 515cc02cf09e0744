/*
 * The services a screen reaches through its engine field: the canvas to draw with, the touch
 * input, and switching from one screen to another.
 */
package game.framework.core;

public interface Engine {
    Canvas getCanvas();

    Input getInput();

    /**
     * Makes screen the current one. When disposeCurrent is true, the screen that is left is paused
     * and disposed; otherwise it stays as it is.
     */
    void setScreen(Screen screen, boolean disposeCurrent);

    Screen getStartScreen();

    /** Called once the images are loaded, before the start screen is asked for. */
    void finishLoading();
}
