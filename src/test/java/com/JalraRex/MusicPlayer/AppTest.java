package com.JalraRex.MusicPlayer;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import phone.Phone;

/**
 * Runs MusicPlayer on the phone stand-in, and stops its render loop after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<MusicPlayer> phone;

    void start() {
        phone = Phone.start();
    }

    @After
    public void stop() {
        if (phone != null) {
            phone.pause().stop().destroy();
        }
    }

    void tap(int x, int y) {
        Phone.tap(phone.get(), x, y);
    }

    /** The pixels of the given colour (give or take the dithering of RGB565) in the screen's rectangle. */
    int pixels(int x, int y, int width, int height, int color) {
        Bitmap screen = Phone.snapshot(phone);
        int count = 0;
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                int pixel = screen.getPixel(i, j);
                if (Math.abs(Color.red(pixel) - Color.red(color)) < 20
                        && Math.abs(Color.green(pixel) - Color.green(color)) < 20
                        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 20) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A private field of a screen, as it stands. */
    static Object field(Object screen, String name) throws Exception {
        java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }
}
