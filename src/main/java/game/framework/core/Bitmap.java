/*
 * Pixel size of an image loaded through the engine's canvas.
 */
package game.framework.core;

/**
 * An image loaded by Canvas.newImage.
 */
public interface Bitmap {
    int getWidth();

    int getHeight();
}
