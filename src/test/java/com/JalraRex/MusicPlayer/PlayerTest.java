/*
 * Tests the player screen through its bottom row of buttons and its seek bar. It covers loading
 * two songs into the two MediaPlayers, pausing, stopping, skipping forward and back, seeking, the
 * hand-over when a song ends, the waveform, and the error listeners. Most tests begin with
 * songs(3, 60000) and play(), so player one holds song 0 and player two holds song 1.
 */
package com.JalraRex.MusicPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.view.MotionEvent;

import game.framework.core.Canvas;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import phone.DeviceVisualizer;
import phone.Phone;

public class PlayerTest extends AppTest {
    /**
     * The y of the seek bar in framebuffer pixels; seek touches the bar at this height.
     */
    static final int SEEK_BAR = 1125;

    /** What the player writes for its title and times. */
    static List<String> texts(MusicPlayerScreen screen) {
        List<String> texts = new ArrayList<>();
        // Every call on this proxy records its first argument, so the draws made by drawTitle and
        // then drawTimes come back in order: title, duration, elapsed.
        Canvas g = (Canvas) Proxy.newProxyInstance(Canvas.class.getClassLoader(), new Class<?>[] {Canvas.class},
                (proxy, method, args) -> texts.add((String) args[0]) ? null : null);
        screen.drawTitle(g);
        screen.drawTimes(g);
        return texts;
    }

    @Test
    public void playLoadsTwoSongsAndShowsTheFirstPlaying() {
        // Longer than sixty characters, so the title shown is cut to the first sixty.
        String name = "A song whose name goes on well past the sixty characters a title shows";
        // 3,725,000 ms is 3,725 s, that is 1 h 2 min 5 s, which is shown as 01:02:05.
        paths.add(Phone.addSong(name, "Album", "Artist", 3725000));
        paths.add(Phone.addSong("Second", "Album", "Artist", 60000));
        start();
        play();

        assertSong(0, screen().player1);
        assertSong(1, screen().player2);
        assertFalse(screen().player2.isPlaying());
        List<String> texts = texts(screen());
        assertEquals(name.substring(0, 60), texts.get(0));
        assertEquals("Duration: 01:02:05", texts.get(1));
        // Only a few seconds can have passed since Play, so the elapsed seconds are a single
        // digit.
        assertTrue(texts.get(2), texts.get(2).matches("Elapsed: 00:00:0\\d"));
        // The seek bar's thumb, at the start of the bar.
        assertTrue(pixels(20, 1105, 60, 40, Color.rgb(120, 90, 13)) > 1000);
    }

    @Test
    public void pausePausesBothPlayersAndPausingAgainResumes() {
        songs(3, 60000);
        play();

        tap(PAUSE, BUTTONS);
        assertFalse(screen().player1.isPlaying());
        assertFalse(screen().player2.isPlaying());
        // The white drawing in this rectangle appears only while paused.
        assertTrue(pixels(200, 490, 400, 70, Color.WHITE) > 500);

        tap(PAUSE, BUTTONS);
        assertTrue(screen().player1.isPlaying());
        // Resuming restarts player one only; player two goes on waiting with the next song.
        assertFalse(screen().player2.isPlaying());
        assertEquals(0, pixels(200, 490, 400, 70, Color.WHITE));
    }

    @Test
    public void stopClearsBothPlayersAndPlayStartsFromTheOlderSong() {
        songs(3, 60000);
        play();

        tap(STOP, BUTTONS);
        assertFalse(screen().playMode);
        assertFalse(screen().player1.isPlaying() || screen().player2.isPlaying());
        assertFalse(screen().player1Prepared || screen().player1Ready || screen().player2Prepared || screen().player2Ready);

        // After Stop, Play starts over from song 0, with song 1 loaded behind it.
        play();
        assertSong(0, screen().player1);
        assertSong(1, screen().player2);
    }

    @Test
    public void nextHandsOverToTheStandbyPlayerAndLoadsTheSongAfter() throws Exception {
        songs(3, 60000);
        play();
        Visualizer first = (Visualizer) field(screen(), "visualizer");

        tap(NEXT, BUTTONS);
        Phone.until(() -> screen().player2.isPlaying() && screen().player1Ready);
        assertEquals(2, screen().activePlayerNumber);
        assertSong(1, screen().player2);
        assertSong(2, screen().player1);
        assertFalse(screen().player1.isPlaying());
        // The first song's Visualizer is released when the next one starts.
        assertThrows(IllegalStateException.class, first::getEnabled);
    }

    @Test
    public void previousGoesBackOneSongOnlyWithMoreThanTwoBehind() {
        songs(4, 60000);
        play();
        // Two songs loaded: Previous does nothing yet.
        tap(PREV, BUTTONS);
        Phone.run(100);
        assertTrue(screen().player1.isPlaying());
        assertSong(0, screen().player1);

        tap(NEXT, BUTTONS);
        Phone.until(() -> screen().player2.isPlaying() && screen().player1Ready);
        // With song 2 loaded, Previous stops player two and returns to player one, and Play then
        // loads songs 0 and 1 again.
        tap(PREV, BUTTONS);
        assertFalse(screen().player2.isPlaying());
        assertEquals(1, screen().activePlayerNumber);
        play();
        assertSong(0, screen().player1);
        assertSong(1, screen().player2);
    }

    void seek(int action, int x) {
        // Touches the seek bar at x with the given action, then lets the app run briefly so the
        // screen handles the touch before the position is read.
        Phone.touch(phone.get(), action, x, SEEK_BAR);
        Phone.run(20);
    }

    @Test
    public void seekBarMovesThePlayerWithinTheSong() {
        // 72 s over the bar's 720 px: 100 ms a pixel, counted from x = 30.
        songs(2, 72000);
        play();
        tap(PAUSE, BUTTONS);
        MediaPlayer player = screen().player1;

        seek(MotionEvent.ACTION_DOWN, 330);
        // x = 330 is 300 px along the bar, and 300 * 100 ms gives 30,000 ms.
        assertEquals(30000, player.getCurrentPosition());
        seek(MotionEvent.ACTION_MOVE, 25);
        // x = 25 lies left of the bar's start at 30, so the position is held at 0.
        assertEquals(0, player.getCurrentPosition());
        seek(MotionEvent.ACTION_MOVE, 777);
        // x = 777 would give (777 - 30) * 100 = 74,700 ms, past the song's end, so the position is
        // held at 72,000.
        assertEquals(72000, player.getCurrentPosition());
    }

    @Test
    public void songShorterThanTheBarPlaysAndSeeks() {
        // 500 ms over the bar's 720 px: 1 ms a pixel.
        songs(2, 500);
        play();
        tap(PAUSE, BUTTONS);

        seek(MotionEvent.ACTION_DOWN, 330);
        // x = 330 is 300 px along the bar, so the position is 300 ms, well inside the 500 ms song.
        assertEquals(300, screen().player1.getCurrentPosition());
    }

    @Test
    public void finishedSongHandsOverAndTheListWrapsRound() {
        songs(3, 2000);
        play();

        Phone.until(() -> screen().activePlayerNumber == 2 && screen().player2.isPlaying() && screen().player1Ready);
        assertSong(1, screen().player2);
        assertSong(2, screen().player1);
        // Once song 2 plays, the song loaded after it is song 0: the list wraps round.
        Phone.until(() -> screen().activePlayerNumber == 1 && screen().player1.isPlaying() && screen().player2Ready);
        assertSong(2, screen().player1);
        assertSong(0, screen().player2);
    }

    @Test
    public void waveformShowsWhilePlayingAndChangingSongsClearsIt() {
        DeviceVisualizer.setWaveform(new DeviceVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    // A sine wave around 128 with an amplitude of 100, so the values run from 28
                    // to 228 before the byte cast.
                    waveform[i] = (byte) (128 + 100 * Math.sin(i / 10.0));
                }
                return 0;
            }
        });
        songs(3, 60000);
        play();
        Phone.run(300);
        assertNotNull(screen().waveData);
        // The waveform is drawn in orange, rgb(249, 183, 26), between y = 300 and y = 1000.
        assertTrue(pixels(20, 300, 760, 700, Color.rgb(249, 183, 26)) > 500);

        tap(NEXT, BUTTONS);
        assertNull(screen().waveData);
        assertEquals(0, pixels(20, 300, 760, 700, Color.rgb(249, 183, 26)));
    }

    @Test
    public void failedPlayerIsMarkedAndResetAndALaterSongPlays() throws Exception {
        songs(3, 60000);
        // Song 0 fails to load, and player one ends up holding song 1.
        ShadowMediaPlayer.addException(DataSource.toDataSource(paths.get(0)), new IOException("unreadable"));
        play();
        assertSong(1, screen().player1);

        // Paused, so that the player does not try to start again while this test looks at it.
        tap(PAUSE, BUTTONS);
        MediaPlayer player = screen().player1;
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_IO, 0);
        assertTrue(screen().player1Error);
        // MEDIA_ERROR_IO is not one of the codes that reset the player, so the player stays in
        // ERROR.
        assertEquals(ShadowMediaPlayer.State.ERROR, shadowOf(player).getState());
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // Server-died resets the player, which takes it from ERROR to IDLE.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        // An error does not hand playback over to player two.
        assertEquals(1, screen().activePlayerNumber);

        shadowOf(screen().player2).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(screen().player2Error);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(screen().player2).getState());
    }
}
