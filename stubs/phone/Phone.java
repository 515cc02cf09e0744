/*
 * Drives the app on Robolectric's clock. run advances the main looper in 20 ms steps and sleeps as
 * long in real time, so that the render thread keeps pace. until polls through run for at most 500
 * steps. touch, tap and snapshot act on an activity that start has set up. run() feeds the
 * visualizer a sine wave that shifts with uptime.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.JalraRex.MusicPlayer.Assets;
import com.JalraRex.MusicPlayer.MusicPlayer;
import com.JalraRex.MusicPlayer.MusicPlayerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Stands for the phone: starts MusicPlayer in Robolectric as Android does, with its own render
 * loop running. The README's start command runs it:
 * -Dsongs="name|album|artist|seconds;..." puts those songs in the host's media store, marked as
 * music, and gives the host's media player their lengths; -Dtouches="x,y x,y ..." taps the
 * screen at those framebuffer coordinates, each followed by a second of the app's time. What the
 * screen shows at the start and after each tap goes to target/screen-N.png. The tests drive the
 * app through the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    @Test
    public void run() throws Exception {
        for (String song : System.getProperty("songs", "").split(";")) {
            String[] fields = song.split("\\|");
            if (fields.length == 4) {
                addSong(fields[0].trim(), fields[1].trim(), fields[2].trim(), Integer.parseInt(fields[3].trim()) * 1000);
            }
        }
        DeviceVisualizer.setWaveform(new DeviceVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                long now = SystemClock.uptimeMillis();
                for (int i = 0; i < waveform.length; i++) {
                    waveform[i] = (byte) (128 + 90 * Math.sin(i * 0.05 + now / 100.0));
                }
                return 0;
            }
        });
        ActivityController<MusicPlayer> phone = start();
        run(1000);
        save(phone, 0);
        int n = 0;
        for (String touch : System.getProperty("touches", "").trim().split("\\s+")) {
            String[] xy = touch.split(",");
            if (xy.length == 2) {
                tap(phone.get(), Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                run(1000);
                save(phone, ++n);
            }
        }
        phone.pause().stop().destroy();
    }

    /** Starts the app on an empty song list and runs it until it shows the player. */
    public static ActivityController<MusicPlayer> start() {
        Assets.SongList.clear();
        ActivityController<MusicPlayer> phone = Robolectric.buildActivity(MusicPlayer.class).setup();
        until(() -> phone.get().getCurrentScreen() instanceof MusicPlayerScreen);
        run(100);
        return phone;
    }

    /** Adds a song to the media store as the media scanner does, playable for ms milliseconds. */
    public static String addSong(String name, String album, String artist, int ms) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name + ".mp3");
        values.put(MediaStore.Audio.Media.TITLE, name);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, ms);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor row = resolver.query(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values),
                new String[] {MediaStore.Audio.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            String path = row.getString(0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
            return path;
        }
    }

    /**
     * Sends a touch at framebuffer coordinates to the app's view, and gives the render thread
     * 100 ms to take it; the app's clock stands still.
     */
    public static void touch(MusicPlayer app, int action, int x, int y) {
        ViewGroup content = app.findViewById(android.R.id.content);
        View view = content.getChildAt(0);
        Bitmap frameBuffer = app.getFrameBuffer();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                (x + 0.5f) * view.getWidth() / frameBuffer.getWidth(), (y + 0.5f) * view.getHeight() / frameBuffer.getHeight(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void tap(MusicPlayer app, int x, int y) {
        touch(app, MotionEvent.ACTION_DOWN, x, y);
        touch(app, MotionEvent.ACTION_UP, x, y);
    }

    /** Lets ms of the app's time pass, on Robolectric's clock and for the render thread alike. */
    public static void run(long ms) {
        for (long step = 0; step < ms; step += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the app until the condition holds, for ten seconds at most. */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            run(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("The app did not get there in ten seconds");
        }
    }

    /** What the screen shows, taken with the render loop paused so that no frame is half drawn. */
    public static Bitmap snapshot(ActivityController<MusicPlayer> phone) {
        phone.pause();
        Bitmap screen = phone.get().getFrameBuffer().copy(Bitmap.Config.ARGB_8888, false);
        phone.resume();
        return screen;
    }

    private static void save(ActivityController<MusicPlayer> phone, int n) throws Exception {
        File file = new File("target/screen-" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            snapshot(phone).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + n + ": " + file.getAbsolutePath());
    }
}
