/*
 * Every Canvas call goes through a single android.graphics.Canvas bound to the framebuffer, so
 * screens never touch the display directly. Images are wrapped in Image, and drawImage only
 * accepts those wrappers.
 */
package game.framework.core.android;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;

import game.framework.core.Bitmap;
import game.framework.core.Canvas;

import java.io.IOException;
import java.io.InputStream;

/**
 * Draws into the framebuffer with android.graphics, and loads images from assets/.
 */
class AndroidCanvas implements Canvas {
    private final AssetManager assets;
    private final android.graphics.Bitmap frameBuffer;
    private final android.graphics.Canvas canvas;
    /**
     * Shared by drawRect, drawBox and drawLine. Each sets the colour, style or width it needs, and
     * any setting a call leaves alone keeps the value the previous call gave it.
     */
    private final Paint paint = new Paint();

    AndroidCanvas(AssetManager assets, android.graphics.Bitmap frameBuffer) {
        this.assets = assets;
        this.frameBuffer = frameBuffer;
        this.canvas = new android.graphics.Canvas(frameBuffer);
    }

    /**
     * drawImage casts its argument to this type, so only images made by newImage can be drawn.
     */
    static class Image implements Bitmap {
        final android.graphics.Bitmap bitmap;

        Image(android.graphics.Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public int getWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getHeight() {
            return bitmap.getHeight();
        }
    }

    @Override
    public Bitmap newImage(String fileName, Format format) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Every image is decoded as RGB_565, which is the framebuffer's own configuration and the
        // only Format there is.
        options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
        try (InputStream in = assets.open(fileName)) {
            android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null for data it cannot decode rather than throwing, so that
            // case becomes an exception here as well; the try-with-resources closes the stream
            // either way.
            if (bitmap == null) {
                throw new RuntimeException("Couldn't decode '" + fileName + "'");
            }
            return new Image(bitmap);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load '" + fileName + "'", e);
        }
    }

    @Override
    public void clearScreen(int color) {
        canvas.drawColor(color);
    }

    @Override
    public void drawImage(Bitmap image, int x, int y) {
        canvas.drawBitmap(((Image) image).bitmap, x, y, null);
    }

    @Override
    public void drawRect(int x, int y, int width, int height, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Android takes right and bottom edges rather than a size: x = 10 with width = 5 fills
        // from 10 to 15.
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public void drawBox(int x, int y, int width, int height) {
        paint.setColor(Color.rgb(151, 117, 83));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // The far edges are pulled in by one, so a box at x = 0 with width 100 is outlined from 0
        // to 99.
        canvas.drawRect(x, y, x + width - 1, y + height - 1, paint);
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2, int color) {
        paint.setColor(color);
        paint.setStrokeWidth(2);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    @Override
    public void drawString(String text, int x, int y, Paint paint) {
        // Uses the caller's paint, not the shared one, so font, size and colour all come from the
        // caller.
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public int getWidth() {
        return frameBuffer.getWidth();
    }

    @Override
    public int getHeight() {
        return frameBuffer.getHeight();
    }
}
