/*
 * Checks what the app does at start, with Rows registered as the media store. Every public Bitmap
 * field of Assets must be loaded. Assets.SongList must hold only the rows the app keeps. The start
 * screen must show its prompt and its play button.
 */
package com.JalraRex.MusicPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;

import game.framework.core.Bitmap;
import game.framework.core.Song;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {
    /** A media store whose rows have the paths this test chooses. */
    public static class Rows extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are the media store ones the app reads: id, display name, file path, and
            // album and artist with their ids.
            MatrixCursor rows = new MatrixCursor(new String[] {"_id", "_display_name", "_data", "album", "album_id", "artist", "artist_id"});
            // Each row tests one case for paths, in order: a Music file, a Download file, a
            // mixed-case extension, no path at all, and a path written in capitals.
            rows.addRow(new Object[] {1, "kept", "/sdcard/Music/a.mp3", "A", 1, "B", 1});
            rows.addRow(new Object[] {2, "download", "/sdcard/Download/a.mp3", "A", 1, "B", 1});
            rows.addRow(new Object[] {3, "mixed case", "/sdcard/Music/a.Mp3", "A", 1, "B", 1});
            rows.addRow(new Object[] {4, "no path", null, "A", 1, "B", 1});
            rows.addRow(new Object[] {5, "upper case", "/sdcard/MUSIC/B.MP3", "A", 1, "B", 1});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void startLoadsImagesAndMusicThenShowsThePlayer() throws Exception {
        // Registers Rows under the media authority, so the app's media store queries reach it.
        Robolectric.setupContentProvider(Rows.class, "media");
        start();

        // getFields lists only public fields; each static Bitmap is read with get(null) and must
        // have been loaded.
        for (java.lang.reflect.Field image : Assets.class.getFields()) {
            if (image.getType() == Bitmap.class) {
                assertNotNull(image.getName(), image.get(null));
            }
        }
        List<String> names = new ArrayList<>();
        for (Song song : Assets.SongList) {
            names.add(song.getDisplayName());
        }
        // Only the Music file and the all-capitals one are kept; the Download path, the .Mp3
        // extension and the missing path are all dropped.
        assertEquals(List.of("kept", "upper case"), names);
        assertSame(phone.get().getStartScreen(), phone.get().getCurrentScreen());
        // "Press the PLAY button to start..." under the logo, and the play button.
        assertTrue(pixels(200, 130, 400, 35, Color.rgb(0, 150, 0)) > 100);
        assertTrue(pixels(20, 1160, 100, 100, Color.rgb(0x1f, 0x3a, 0x93)) > 5000);
    }
}
