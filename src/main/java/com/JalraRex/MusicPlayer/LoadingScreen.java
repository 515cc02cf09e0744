/*
 * Does all startup loading inside the first update call: it decodes every bitmap into Assets,
 * scans the device media store into Assets.SongList, then calls finishLoading and switches to the
 * start screen. paint draws nothing, so the screen stays blank while this work runs. The order
 * matters because finishLoading in MusicPlayer builds the MusicPlayerScreen that getStartScreen
 * returns, and screens built from there on read Assets. Images and songs must therefore be in
 * place before finishLoading runs, and setScreen comes last so that getStartScreen already has a
 * value.
 */
package com.JalraRex.MusicPlayer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import game.framework.core.Canvas;
import game.framework.core.Engine;
import game.framework.core.Screen;
import game.framework.core.Song;
import game.framework.core.android.Activity;

public class LoadingScreen extends Screen {
    public LoadingScreen(Engine game) {
        super(game);
    }

    @Override
    public void paint(float deltaTime) {

    }

    @Override
    public void update(float deltaTime) {
        Canvas g = engine.getCanvas();
        // Every image requests RGB565, a 16-bit-per-pixel format with no alpha channel.
        Assets.RecordButton = g.newImage("userecorder.png", Canvas.Format.RGB565);
        Assets.SpeakerMesh = g.newImage("speakermesh.png", Canvas.Format.RGB565);
        Assets.Speaker = g.newImage("speaker.png", Canvas.Format.RGB565);
        Assets.SpeakerAlt = g.newImage("speaker2.png", Canvas.Format.RGB565);
        Assets.TitleImage = g.newImage("title.png", Canvas.Format.RGB565);
        Assets.MinimLogo = g.newImage("melosoundsminim.png", Canvas.Format.RGB565);
        Assets.TopBar = g.newImage("newtop.png", Canvas.Format.RGB565);
        Assets.Bee = g.newImage("bee2.png", Canvas.Format.RGB565);

        Assets.PlayButton = g.newImage("play1.png", Canvas.Format.RGB565);
        Assets.PlayButtonPressed = g.newImage("play2.png", Canvas.Format.RGB565);
        Assets.StopButton = g.newImage("stop1.png", Canvas.Format.RGB565);
        Assets.StopButtonPressed = g.newImage("stop2.png", Canvas.Format.RGB565);
        Assets.NextButton = g.newImage("next1.png", Canvas.Format.RGB565);
        Assets.NextButtonPressed = g.newImage("next2.png", Canvas.Format.RGB565);
        Assets.PreviousButton = g.newImage("previous1.png", Canvas.Format.RGB565);
        Assets.PreviousButtonPressed = g.newImage("previous2.png", Canvas.Format.RGB565);
        Assets.PauseButton = g.newImage("pause1.png", Canvas.Format.RGB565);
        Assets.PauseButtonPressed = g.newImage("pause2.png", Canvas.Format.RGB565);

        Assets.Background = g.newImage("background.png", Canvas.Format.RGB565);

        Assets.FacebookIcon = g.newImage("facebook.png", Canvas.Format.RGB565);
        Assets.TwitterIcon = g.newImage("twitter.png", Canvas.Format.RGB565);
        Assets.WebIcon = g.newImage("web.png", Canvas.Format.RGB565);
        Assets.YoutubeIcon = g.newImage("youtube.png", Canvas.Format.RGB565);

        Assets.NextPageButton = g.newImage("nextpage1.png", Canvas.Format.RGB565);
        Assets.NextPagePressed = g.newImage("nextpage2.png", Canvas.Format.RGB565);
        Assets.PreviousPageButton = g.newImage("previouspage1.png", Canvas.Format.RGB565);
        Assets.PreviousPagePressed = g.newImage("previouspage2.png", Canvas.Format.RGB565);
        Assets.LastPageButton = g.newImage("last1.png", Canvas.Format.RGB565);
        Assets.LastPagePressed = g.newImage("last2.png", Canvas.Format.RGB565);
        Assets.FirstPageButton = g.newImage("first1.png", Canvas.Format.RGB565);
        Assets.FirstPagePressed = g.newImage("first2.png", Canvas.Format.RGB565);
        Assets.SettingsButton = g.newImage("settings1.png", Canvas.Format.RGB565);
        Assets.SettingsButtonPressed = g.newImage("settings2.png", Canvas.Format.RGB565);
        Assets.FileManagerButton = g.newImage("filemanager1.png", Canvas.Format.RGB565);
        Assets.FileManagerPressed = g.newImage("filemanager2.png", Canvas.Format.RGB565);

        Assets.BlankDownButton = g.newImage("blankdownblackbutton.png",Canvas.Format.RGB565);
        Assets.BlankUpButton = g.newImage("blankupblackbutton.png",Canvas.Format.RGB565);

		Assets.LogoImage = g.newImage("melologo2.png", Canvas.Format.RGB565);
		
		// Songs load after the images and before finishLoading, so the list is complete when the
		// start screen is built.
		loadSongs();
		
		
		engine.finishLoading();
		
		engine.setScreen(engine.getStartScreen(), false);
    }

    /**
     * Fills Assets.SongList from external audio entries that the media store flags as music. It
     * keeps a row only when its file path contains one of the listed spellings of "music" and one
     * of the listed ".mp3" spellings. Example: "/sdcard/Music/a.mp3" is kept,
     * "/sdcard/Download/a.mp3" is dropped, and "/sdcard/Music/a.Mp3" is also dropped because mixed
     * case is not matched. A null cursor adds nothing.
     */
    public void loadSongs()
    {
        String[] projection = { "*" };
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // The engine must be the framework's Android Activity for this cast to succeed; the cast
        // sits outside any try block.
        ContentResolver contentResolver = ((Activity)engine).getContentResolver();
        // A "*" projection asks for every column; there are no selection arguments, and a null
        // sort order leaves rows in the provider's default order.
        Cursor musicCursor = contentResolver.query(musicUri, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);

        if(musicCursor!=null)
        {
            // moveToFirst returns false on an empty result, so the loop is skipped and the cursor
            // is still closed below.
            if(musicCursor.moveToFirst())
            {
                do {
                    // Any exception while reading one row is swallowed, so only that row is lost
                    // and the scan moves on to the next.
                    try
                    {
                        String displayName = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        int ID = musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        String dat = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        String album = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        int albumID = musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        String artist = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        int artistID = musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));

                        // DATA can be null, and such rows are skipped before the string tests.
                        if(dat != null)
                        {
                            // The "music" test matches anywhere in the path, including the file
                            // name, and only for the three spellings written here.
                            if( (dat.contains("Music") || dat.contains("music") || dat.contains("MUSIC")) &&
                                    (dat.contains(".mp3") || dat.contains(".MP3")))
                            {
                                Song song = new Song(displayName, ID, dat, album, albumID, artist, artistID);
                                Assets.SongList.add(song);
                                // Each kept song is logged at error level under the tag "Songs".
                                Log.e("Songs", "Song Name: " + song.getDisplayName() + ", Path: " + song.getPath());
                            }
                        }
                    }
                    catch(Exception e){}
                }
                while (musicCursor.moveToNext());
            }
            // Reached even when rows fail, because per-row exceptions are caught inside the loop.
            musicCursor.close();
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void backButton() {
    }

    @Override
    public void pause() {
    }
}
