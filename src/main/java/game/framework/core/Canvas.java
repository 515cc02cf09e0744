/*
 * Drawing calls the screens make every frame, plus image loading. Colours are packed ARGB ints,
 * and every call lands in the one framebuffer that the render view later scales onto the display.
 */
package game.framework.core;

import android.graphics.Paint;

/**
 * Draws into the engine's framebuffer; coordinates are framebuffer pixels.
 */
public interface Canvas {
    enum Format {
        RGB565
    }

    /** Loads the named file from assets/ in the given format. */
    Bitmap newImage(String fileName, Format format);

    void clearScreen(int color);

    void drawImage(Bitmap image, int x, int y);

    /** Fills a rectangle. */
    void drawRect(int x, int y, int width, int height, int color);

    /** Outlines a rectangle. */
    void drawBox(int x, int y, int width, int height);

    void drawLine(int x1, int y1, int x2, int y2, int color);

    void drawString(String text, int x, int y, Paint paint);

    int getWidth();

    int getHeight();
}
