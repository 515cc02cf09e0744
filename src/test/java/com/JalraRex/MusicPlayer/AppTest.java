/*
 * Base for the app's tests. Each test adds its songs through Phone, starts MusicPlayer, then taps,
 * waits and inspects the current screen's players, flags and drawn pixels. paths keeps song i's
 * file path at index i, so assertSong can tell which song a player holds. stop runs after every
 * test and shuts the activity down.
 */
package com.JalraRex.MusicPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import phone.Phone;

/**
 * Runs MusicPlayer on the phone stand-in, and stops its render loop after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Where the buttons are, in the row at the bottom of the player. */
    static final int PLAY = 70, PAUSE = 180, STOP = 290, PREV = 400, NEXT = 510, SONGS = 730, BUTTONS = 1210;

    /**
     * Null until start runs, and null again once stop has run.
     */
    ActivityController<MusicPlayer> phone;
    final List<String> paths = new ArrayList<>();

    void start() {
        phone = Phone.start();
    }

    @After
    public void stop() {
        // A test that never started the app, or that called stop itself, has nothing left to shut
        // down.
        if (phone != null) {
            phone.pause().stop().destroy();
            phone = null;
        }
    }

    /** Starts the app on songs 0 to count - 1, each ms long. */
    void songs(int count, int ms) {
        for (int i = 0; i < count; i++) {
            paths.add(Phone.addSong("Song " + i, "Album " + i, "Artist " + i, ms));
        }
        start();
    }

    MusicPlayerScreen screen() {
        return (MusicPlayerScreen) phone.get().getCurrentScreen();
    }

    void tap(int x, int y) {
        Phone.tap(phone.get(), x, y);
    }

    /** Touches Play and runs until both players hold their songs. */
    void play() {
        tap(PLAY, BUTTONS);
        untilPlaying();
    }

    /** Runs until the first player plays and the second holds the next song ready. */
    void untilPlaying() {
        // player1 is checked for null first, because the condition may be tested before Play has
        // made the players.
        Phone.until(() -> screen().player1 != null && screen().player1.isPlaying() && screen().player2Ready);
    }

    void assertSong(int song, MediaPlayer player) {
        // Compares the player's data source with the path Phone returned for that song.
        assertEquals(DataSource.toDataSource(paths.get(song)), shadowOf(player).getDataSource());
    }

    /** The pixels of the given colour (give or take the dithering of RGB565) in the screen's rectangle. */
    int pixels(int x, int y, int width, int height, int color) {
        Bitmap screen = Phone.snapshot(phone);
        int count = 0;
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                int pixel = screen.getPixel(i, j);
                // Each channel may differ by up to 19, so a pixel with red 240 still counts for a
                // colour with red 249.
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
        // getDeclaredField sees only the fields declared on the screen's own class, not inherited
        // ones.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }
}
