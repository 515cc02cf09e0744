/*
 * Tests the song list, PlayerScreen, which the SONGS button opens. It covers paging eleven songs
 * at a time, the blank paging buttons at either end, an empty list, playing a touched row, and
 * moving between the list and the player. Page state is read straight from the pageNumber and
 * scrollOffset fields.
 */
package com.JalraRex.MusicPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SongListTest extends AppTest {
    /** Where the paging buttons are, beside SONGS in the list's bottom row. */
    static final int FIRST = 70, PREVIOUS_PAGE = 180, NEXT_PAGE = 400, LAST = 510;
    /**
     * BLANK is the grey of a paging button with no page to go to; TITLE is the orange that song
     * rows are drawn in.
     */
    static final int BLANK = Color.rgb(0x33, 0x33, 0x33), TITLE = Color.rgb(249, 183, 26);

    PlayerScreen list() {
        return (PlayerScreen) phone.get().getCurrentScreen();
    }

    /** The middle of row 0 to 10 of the page. */
    static int row(int row) {
        // Rows are 85 px tall and start at y = 140, and 40 px down is near a row's middle: row 1
        // is 140 + 85 + 40 = 265.
        return 140 + 85 * row + 40;
    }

    void assertPage(int page, int offset) throws Exception {
        // scrollOffset is the index of the page's first song, (page - 1) * 11, so page 3 starts at
        // song 22.
        assertEquals(page, field(list(), "pageNumber"));
        assertEquals(offset, field(list(), "scrollOffset"));
    }

    @Test
    public void songListPagesElevenSongsAtATime() throws Exception {
        songs(25, 60000);
        tap(SONGS, BUTTONS);

        assertPage(1, 0);
        assertTrue(pixels(20, 140, 760, 935, TITLE) > 1000);
        // No page before the first: its buttons are blank and do nothing.
        assertTrue(pixels(20, 1160, 210, 100, BLANK) > 15000);
        tap(FIRST, BUTTONS);
        tap(PREVIOUS_PAGE, BUTTONS);
        assertPage(1, 0);

        tap(NEXT_PAGE, BUTTONS);
        assertPage(2, 11);
        tap(LAST, BUTTONS);
        assertPage(3, 22);
        // Three rows on the last page, and no page after it.
        assertTrue(pixels(20, 140, 760, 255, TITLE) > 300);
        // Three rows of 85 px end at y = 140 + 255 = 395, so nothing orange shows below that.
        assertEquals(0, pixels(20, 395, 760, 680, TITLE));
        assertTrue(pixels(350, 1160, 210, 100, BLANK) > 15000);
        tap(NEXT_PAGE, BUTTONS);
        tap(LAST, BUTTONS);
        assertPage(3, 22);

        tap(PREVIOUS_PAGE, BUTTONS);
        assertPage(2, 11);
        tap(FIRST, BUTTONS);
        assertPage(1, 0);
    }

    @Test
    public void pagingStopsAtBothEndsOfAListThatFillsItsPages() throws Exception {
        songs(22, 60000);
        tap(SONGS, BUTTONS);

        tap(LAST, BUTTONS);
        assertPage(2, 11);
        // 22 songs fill exactly two pages, so page 2 is the last.
        assertFalse(list().hasNextPage);
        tap(PREVIOUS_PAGE, BUTTONS);
        tap(PREVIOUS_PAGE, BUTTONS);
        assertPage(1, 0);
    }

    @Test
    public void emptyListHasNoPagesAndNoRows() throws Exception {
        // There are no songs at all, so no row exists to touch and paging has nowhere to go.
        songs(0, 0);
        tap(SONGS, BUTTONS);

        tap(NEXT_PAGE, BUTTONS);
        tap(LAST, BUTTONS);
        tap(200, row(0));
        assertPage(1, 0);
        assertEquals(0, pixels(20, 140, 760, 935, TITLE));
    }

    @Test
    public void touchingARowPlaysThatSongAtOnce() throws Exception {
        songs(25, 60000);
        tap(SONGS, BUTTONS);
        tap(NEXT_PAGE, BUTTONS);

        // Row 1 of page 2 is song 11 + 1 = 12, and song 13 is loaded behind it.
        tap(200, row(1));
        untilPlaying();
        // Touching a row opens a new player screen rather than returning to the start screen.
        assertNotSame(phone.get().getStartScreen(), screen());
        assertSong(12, screen().player1);
        assertSong(13, screen().player2);
    }

    @Test
    public void backAndTheFileManagerButtonMoveBetweenTheScreens() {
        songs(3, 60000);
        play();
        MusicPlayerScreen player = screen();

        tap(SONGS, BUTTONS);
        // Back from the list returns to the same player screen, which has gone on playing.
        phone.get().onBackPressed();
        assertSame(player, phone.get().getCurrentScreen());
        assertTrue(player.player1.isPlaying());

        tap(SONGS, BUTTONS);
        // SONGS on the list's own bottom row opens a new player screen, with no players made and
        // play mode off.
        tap(SONGS, BUTTONS);
        assertNotSame(player, screen());
        assertNull(screen().player1);
        assertFalse(screen().playMode);

        play();
        MediaPlayer playing = screen().player1;
        phone.get().onBackPressed();
        // Back on the player screen finishes the activity.
        assertTrue(phone.get().isFinishing());
        // Closing the app releases the players.
        stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }
}
