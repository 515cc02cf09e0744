/*
 * Base of every screen. The render thread calls update, then paint, every frame, and the activity
 * calls pause, resume and dispose as screens come and go.
 */
package game.framework.core;

public abstract class Screen {
    protected final Engine engine;

    public Screen(Engine engine) {
        this.engine = engine;
    }

    public abstract void update(float deltaTime);

    public abstract void paint(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();

    public abstract void backButton();
}
