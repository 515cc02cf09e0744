/*
 * Holds process-wide static bitmaps and the song list that LoadingScreen.update fills once and
 * PlayerScreen reads for drawing and touch tests. Every field stays null until loading has run,
 * and PlayerScreen reads several of them while it is being constructed, so screens that use them
 * must be created after loading. No field is ever reset or released here, so the loaded images and
 * songs live for the rest of the process.
 */
package com.JalraRex.MusicPlayer;

import game.framework.core.Bitmap;
import game.framework.core.Song;

import java.util.ArrayList;

public class Assets {

    public static Bitmap PreviousPageButton;
    public static Bitmap PreviousPagePressed;
    public static Bitmap LastPageButton;
    public static Bitmap LastPagePressed;
    public static Bitmap FirstPageButton;
    public static Bitmap FirstPagePressed;
    public static Bitmap SettingsButton;
    public static Bitmap SettingsButtonPressed;
    public static Bitmap FileManagerButton;
    public static Bitmap FileManagerPressed;

    public static Bitmap BlankUpButton;
    public static Bitmap BlankDownButton;

    public static Bitmap SpeakerMesh;
    public static Bitmap Speaker;
    public static Bitmap SpeakerAlt;

    public static Bitmap RecordButton;
	
	public static Bitmap LogoImage ;
	
	public static Bitmap Background ;
	
	public static Bitmap TitleImage;
	
	public static Bitmap MinimLogo;
	
	public static Bitmap TopBar;
	
	public static Bitmap Bee;
	
	public static Bitmap PlayButton;
	public static Bitmap PlayButtonPressed;
	public static Bitmap StopButton;
	public static Bitmap StopButtonPressed;
	public static Bitmap NextButton;
	public static Bitmap NextButtonPressed;
	public static Bitmap PreviousButton;
	public static Bitmap PreviousButtonPressed;
	public static Bitmap PauseButton;
	public static Bitmap PauseButtonPressed;
	
	public static Bitmap FacebookIcon;
	public static Bitmap TwitterIcon;
	public static Bitmap WebIcon;
	public static Bitmap YoutubeIcon;

	public static Bitmap NextPageButton;
	public static Bitmap NextPagePressed;

	/**
	 * Shared song list, appended to in media-store order by LoadingScreen.loadSongs without
	 * clearing first, so each loading pass adds its matches again; PlayerScreen indexes it
	 * directly for paging and for picking a song.
	 */
	public static ArrayList<Song> SongList = new ArrayList<>();
}
