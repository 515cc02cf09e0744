/*
 * Runs a two-player music screen: update loads songs from Assets.SongList into player1 and player2
 * in turn, starts whichever player activePlayerNumber names with a Visualizer on its audio
 * session, turns waveData into line segments and handles touches on the buttons and seek bar.
 * paint draws the logo, seek thumb, times, title, buttons and the waveform, with a fading trail of
 * three earlier frames. songIndex, activePlayerNumber and the Prepared and Ready flags are shared
 * by loading, button handling and drawing. initLayout must run first because every position comes
 * from the canvas size and image sizes.
 */
package com.JalraRex.MusicPlayer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.Log;

import game.framework.core.Canvas;
import game.framework.core.Engine;
import game.framework.core.Screen;
import game.framework.core.Song;
import game.framework.core.Input.TouchEvent;
import game.framework.core.android.Activity;

import java.io.IOException;
import java.util.List;

public class MusicPlayerScreen extends Screen {
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * Index of the next song in Assets.SongList to load; each load reads it, then advances it and
	 * wraps to 0, so it runs one past the last loaded song.
	 */
	private int songIndex = 0;
	/**
	 * Which player (1 or 2) update starts and the seek bar, times and resume act on; Next flips it
	 * and Previous resets it to 1.
	 */
	int activePlayerNumber = 1;
	/**
	 * Title shown by drawTitle; it is set only when a player is started, so it trails the loaded
	 * track until then.
	 */
	private String nowPlaying = "";
	private String displayedTitle = "";
	private Visualizer visualizer;

	private int track1Id = 0;
	private int track2Id = 0;

	private String track1Album = "";
	private String track1Artist = "";
	private String track1Title = "";
	private String track1Path = "";

	private String track2Album = "";
	private String track2Artist = "";
	private String track2Title = "";
	private String track2Path = "";
	
	MediaPlayer player1;
	MediaPlayer player2;
	

	Paint infoPaint;
	Paint yellowPaint;
	Paint blackPaint;
	Paint greenPaint;
	/**
	 * Layout values computed in initLayout from the canvas and logo sizes; waveCenterY is added to
	 * every stored wave y when drawing.
	 */
	private int margin;
	private int waveTopY;
	private int waveCenterY;
	private int waveHeight;
	private int waveWidth;
	
	Paint pausedPaint;
	Paint titlePaint;
	Paint hintPaint;
	
	/**
	 * Prepared means a track was loaded and prepare() returned; update starts a player only when
	 * both its Prepared and Ready flags are true.
	 */
	boolean player1Prepared = false;
	boolean player2Prepared = false;
	/**
	 * While false, update pauses any playing player and loads nothing; the play button or the
	 * start-index constructor sets it.
	 */
	boolean playMode = false;
	
	private boolean stopPressed = false;
	private boolean paused = false;
	private boolean nextPressed = false;
	private boolean prevPressed = false;
	private boolean fileManagerPressed = false;
	private boolean isLooping = false;
	
	/**
	 * Starting button positions; initLayout replaces every one of them.
	 */
	private int fileManagerButtonX = 330;
	private int fileManagerButtonY = 15;
	
	private int playButtonX = 330;
	private int controlsY = 260;
	
	private int pauseButtonX = 450;
	private int pauseButtonY = 260;
	private int stopButtonX = 570;
	private int stopButtonY = 260;
	private int prevButtonX = 690;
	private int prevButtonY = 260;
	private int nextButtonX = 810;
	private int nextButtonY = 260;
	
	private int backButtonX = 20;
	
	private int buttonRowY = 0;
	
	
	private boolean visualizerReady = false;
	private boolean needsRedraw = false;
	private int spectrumIndex = 0;
	private int repeatMode = 2;


	/**
	 * Raw waveform bytes for the current frame; null means nothing to draw, and clearWaveData
	 * resets it along with every array derived from it.
	 */
	protected byte[] waveData;
	protected byte[] fftData;
	private float[] fftPoints;
	/**
	 * Four floats per segment (x1, y1, x2, y2), relative to the wave rect; paint shifts x by
	 * margin + 2 and y by waveCenterY.
	 */
	private float[] waveLines;

	private Rect waveRect = new Rect();
	private Rect seekRect = new Rect();
	
	

	int startIndex = -1;
	/**
	 * Chooses the circular layout in smoothWaveform over the flat layout built directly in update.
	 */
	private boolean useSmoothing = false;
	
	/**
	 * Starts outside play mode, so nothing loads until the play button is pressed; loading then
	 * begins at songIndex 0.
	 */
	public MusicPlayerScreen (Engine engine) {
		super(engine);
		initLayout();
	}
	
	/**
	 * Opens straight into play mode starting from song trackIndex. The other constructor leaves
	 * startIndex at -1, which means continue from songIndex.
	 */
	public MusicPlayerScreen (Engine engine, int trackIndex) {
		super(engine);
		startIndex = trackIndex;
		playMode = true;
		initLayout();
	}
	
	/**
	 * Returns the song at trackIndex and leaves songIndex on the one after it, wrapping to 0 past
	 * the end. For example, with 3 songs, index 2 returns song 2 and sets songIndex to 0.
	 */
	private Song selectTrack(String url, int trackIndex) {
		songIndex = trackIndex;
		Song song = Assets.SongList.get(songIndex);
		Log.e("Songs", "Amount of mp3s: " + Assets.SongList.size() + ", Song Number: " + songIndex);
		songIndex++;
		if (songIndex > Assets.SongList.size()-1) { 
			songIndex = 0;
		}
		return song;
	}
	
	/**
	 * Returns the song at songIndex and advances songIndex by one, wrapping to 0 after the last
	 * song; with 3 songs and songIndex 2 it returns song 2 and leaves 0. An empty list makes get
	 * throw IndexOutOfBoundsException.
	 */
	private Song pickNextTrack(String url, int trackId) {
		Song song = Assets.SongList.get(songIndex);
		
		
		Log.e("Songs", "Amount of mp3s: " + Assets.SongList.size() + ", Song Number: " + songIndex);
		
		songIndex++;
		
		if (songIndex > Assets.SongList.size()-1) { 
			songIndex = 0;
		}
		
		return song;
	}
	
	/**
	 * True only when the touch lies strictly inside the box, missing its first and last pixel on
	 * each axis: for x = 20 and width = 100, touch x 21 to 118 hits while 20 and 119 miss.
	 */
	private boolean hitTest(TouchEvent touchEvent, int x, int y, int width, int height){
		if (touchEvent.x > x && touchEvent.x < x+width-1 && touchEvent.y > y && touchEvent.y < y+height-1){
			return true;
		} else {
			return false;
		}
	}

	// Maps a (position, amplitude) pair onto a pulsing circle inside the given rect
	private float[] toCirclePoint(float[] point, Rect rect) {
		// point[0] is a fraction from 0 to 1 mapped to a full turn, and point[1] is the amplitude.
		// The base radius is height * (1 - damping) plus damping times half the amplitude;
		// (sin(phase) + 1.2) / 2.2 then swings it between about 0.09 and 1. Height 200, amplitude
		// 100 and phase 0 give 68 + 33 = 101, then a radius of about 55. The centre is relative to
		// the rect, not its screen position.
		double centerX = rect.width() / 2;
		double centerY = rect.height() / 2;
		double angle = point[0] * 2.0f * Math.PI;
		float radiusBase = rect.height() * (1.0f - damping) + damping * point[1] / 2.0f;
		double radius = radiusBase * (Math.sin(phase) + 1.2) / 2.2;
		return new float[] {
				(float) (centerX + Math.sin(angle) * radius),
				(float) (centerY + radius * Math.cos(angle))
		};
	}
	
	/**
	 * Builds the paints and lays out every control from the canvas size and image sizes.
	 */
	private void initLayout() {
		
		
		infoPaint = new Paint();
		infoPaint.setTextSize(24);
		infoPaint.setTextAlign(Paint.Align.LEFT);
		infoPaint.setAntiAlias(true);
		infoPaint.setColor(Color.rgb(0,150,0));	
		
		titlePaint = new Paint();
		titlePaint.setTextSize(24);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(Color.rgb(0,150,0));	
		
		pausedPaint = new Paint();
		pausedPaint.setTextSize(60);
		pausedPaint.setTextAlign(Paint.Align.CENTER);
		pausedPaint.setAntiAlias(true);
		pausedPaint.setColor(Color.WHITE);
		
		hintPaint = new Paint();
		hintPaint.setTextSize(30);
		hintPaint.setTextAlign(Paint.Align.CENTER);
		hintPaint.setAntiAlias(true);
		hintPaint.setColor(Color.rgb(0,150,0));	
		
		greenPaint = new Paint();
		greenPaint.setTextSize(30);
		greenPaint.setTextAlign(Paint.Align.LEFT);
		greenPaint.setAntiAlias(true);
		greenPaint.setColor(Color.GREEN);
		
		yellowPaint = new Paint();
		yellowPaint.setTextSize(30);
		yellowPaint.setTextAlign(Paint.Align.LEFT);
		yellowPaint.setAntiAlias(true);
		yellowPaint.setColor(Color.YELLOW);
		
		blackPaint = new Paint();
		blackPaint.setTextSize(30);
		blackPaint.setTextAlign(Paint.Align.CENTER);
		blackPaint.setAntiAlias(true);
		blackPaint.setColor(Color.BLACK);
		
		screenWidth = engine.getCanvas().getWidth();
		screenHeight = engine.getCanvas().getHeight();
		
		// Transport buttons sit 110 px apart starting at x = 20: play 20, pause 130, stop 240,
		// previous 350, next 460.
		playButtonX = 20;
		pauseButtonX = playButtonX + 110;
		stopButtonX = pauseButtonX + 110;
		prevButtonX = stopButtonX + 110;
		nextButtonX = prevButtonX + 110;
		// This first value only places backButtonX 110 px to its left; fileManagerButtonX is
		// recomputed further down from the button image width.
		fileManagerButtonX = screenWidth - 120;
		backButtonX = fileManagerButtonX - 110;
		
		// The control row is bottom-aligned 20 px above the screen edge using the play button's
		// height, and every button in it shares this y.
		controlsY = screenHeight - 20 - Assets.PlayButton.getHeight();
		buttonRowY = controlsY;
		fileManagerButtonY = controlsY;
		nextButtonY = controlsY;
		prevButtonY = controlsY;
		stopButtonY = controlsY;
		pauseButtonY = controlsY;
		
		margin = 20;
		// The wave area starts 10 px below the logo plus the margin and spans the screen width
		// minus both margins.
		waveTopY = Assets.LogoImage.getHeight() + 10 + margin;
		waveWidth = screenWidth-2*margin;
		waveHeight = screenHeight-waveTopY-controlsY-margin; 
		waveCenterY = screenHeight/2 + waveTopY + waveHeight/2;
		
		// Inset 2 px at the top and left; the width is waveWidth - 4 and the height waveHeight -
		// 64, leaving a further 60 px off the bottom.
		waveRect.set(margin+2, (waveTopY+2), margin+waveWidth-4+2,  (waveTopY+2+waveHeight-4-60) );
		
		
		fileManagerButtonX = screenWidth-Assets.FileManagerButton.getWidth() - margin;
		
		seekBarLeft = margin;
		seekRect.set(952, controlsY + 2, screenWidth + 952 - 970 - 2, controlsY + 100 - 2);
	}
	
	private int seekBarLeft;
	/**
	 * Trail of the three previous frames, newest in 1; update shifts them on each new frame and
	 * paint draws them in darker shades.
	 */
	private float[] prevWaveLines1;
	private float[] prevWaveLines2;
	private float[] prevWaveLines3;

	/**
	 * Fills waveLines with one segment per pair of neighbouring samples, placing each end on the
	 * pulsing circle, then adds 0.12 to phase so the circle's size changes from frame to frame.
	 * The amplitude is h + (byte)(b + 128) * h / 128, with h the rect height: a stored -128 gives
	 * h, -1 gives about 2h, and 0 wraps to -128 and gives 0. The last four slots of waveLines keep
	 * their old values. waveLines must already hold 4 * waveData.length floats.
	 */
	private void smoothWaveform() {
		for (int i = 0; i < waveData.length-1; i++) {
			float[] waveline1 = toCirclePoint(
					new float[] {
							i / (float)(waveData.length-1),
							waveRect.height() + (byte)(waveData[i] + 128) * waveRect.height() / 128
					},
					waveRect);
			
			
			waveLines[4*i] = waveline1[0];
			waveLines[4*i+1] = waveline1[1];
			
			float[] waveline2 = toCirclePoint(
					new float[] {
							(i + 1) / (float)(waveData.length-1),
							waveRect.height() + (byte)(waveData[i+1] + 128) * waveRect.height() / 128
					},
					waveRect);
			waveLines[4*i+2] = waveline2[0];
			waveLines[4*i+3] = waveline2[1];
		}
		
		phase += 0.12;
	}
	

	@Override
	public void paint(float deltaTime){
		// Draws the frame from current state; the only fields written during drawing are duration
		// and elapsed, in drawTimes.
		Canvas g = engine.getCanvas();
		g.clearScreen(Color.BLACK);

		g.drawImage(Assets.LogoImage,  screenWidth/2 - Assets.LogoImage.getWidth()/2,  10);
		
		//Edges
		g.drawRect(margin, Assets.LogoImage.getHeight() + 10 + 10, screenWidth - 2 * margin, 4, Color.rgb(249, 183, 26));
		g.drawRect(margin, controlsY - 37, screenWidth - 2 * margin, 4, Color.rgb(249, 183, 26));
		
		// Shows the pressed image from touch down until a release lands over the button.
		g.drawImage((fileManagerPressed==true)?Assets.FileManagerPressed:Assets.FileManagerButton, fileManagerButtonX, fileManagerButtonY);
		
		//Seekbar
		if (player1 != null && player1Ready && activePlayerNumber==1) {
			// Reached only for the active player once its Ready flag is set; otherwise no thumb is
			// drawn.
			int duration = player1.getDuration();
			int elapsed = player1.getCurrentPosition();		
			// The thumb's x is elapsed divided by ms per pixel, at least 1. For example, 60000 ms at
			// 200 ms/px lands at 300 + margin.
			g.drawRect(elapsed / Math.max(1, duration / (screenWidth - 80)) + margin, 
					controlsY-55, 40, 40, Color.rgb(120, 90, 13));
		} else if (player2 != null && player2Ready && activePlayerNumber==2) {
			int duration = player2.getDuration();
			int elapsed = player2.getCurrentPosition();		
			g.drawRect(elapsed / Math.max(1, duration / (screenWidth - 80)) + margin, 
					controlsY-55, 40, 40, Color.rgb(120, 90, 13));
		}

		
		drawTimes(g);
		
		drawTitle(g);
		
		
		g.drawImage((this.playMode == true)?Assets.PlayButtonPressed:Assets.PlayButton, playButtonX, controlsY);
		
		g.drawImage((this.stopPressed == true)?Assets.StopButtonPressed:Assets.StopButton, stopButtonX, stopButtonY);
		
		g.drawImage((this.nextPressed == true)?Assets.NextButtonPressed:Assets.NextButton, nextButtonX, nextButtonY);
		
		g.drawImage((this.prevPressed == true)?Assets.PreviousButtonPressed:Assets.PreviousButton, prevButtonX, prevButtonY);
		
		g.drawImage((this.paused == true)?Assets.PauseButtonPressed:Assets.PauseButton, pauseButtonX, pauseButtonY);
		
		// Trail frames are drawn oldest first in darker shades, so the current frame, drawn last
		// in full colour, lies on top. Each stored x gets margin + 2 and each y gets waveCenterY,
		// turning rect-relative points into screen points. An exception here is printed and the
		// pause notice still draws.
		if (waveData != null) {
			try {
				if (prevWaveLines3 != null) {
					for (int i = 0; i < prevWaveLines3.length/4; i++) {
						g.drawLine((int)prevWaveLines3[4*i]+margin+2, waveCenterY + (int)prevWaveLines3[4*i+1],(int)prevWaveLines3[4*i+2]+margin+2,  waveCenterY + (int)prevWaveLines3[4*i+3], Color.rgb(40, 30, 4));
					}
				}
				
				if (prevWaveLines2 != null) {
					for (int i = 0; i < prevWaveLines2.length/4; i++) {
						g.drawLine((int)prevWaveLines2[4*i]+margin+2, waveCenterY + (int)prevWaveLines2[4*i+1],(int)prevWaveLines2[4*i+2]+margin+2,  waveCenterY + (int)prevWaveLines2[4*i+3], Color.rgb(80, 60, 9));
					}
				}
				
				if (prevWaveLines1 != null) {
					for (int i = 0; i < prevWaveLines1.length/4; i++) {
						g.drawLine((int)prevWaveLines1[4*i]+margin+2, waveCenterY + (int)prevWaveLines1[4*i+1],(int)prevWaveLines1[4*i+2]+margin+2,  waveCenterY + (int)prevWaveLines1[4*i+3], Color.rgb(120, 90, 13));
					}
				}
				
				if (waveLines != null) {
					for (int i = 0; i < waveLines.length/4; i++) {
						g.drawLine((int)waveLines[4*i]+margin+2, waveCenterY + (int)waveLines[4*i+1],(int)waveLines[4*i+2]+margin+2,  waveCenterY + (int)waveLines[4*i+3], Color.rgb(249, 183, 26));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		
		// The pause notice uses fixed y positions of 550 and 640, not the layout values.
		if (paused) {
			g.drawString("PAUSED", screenWidth / 2, 550, pausedPaint);
			g.drawString("Press the PAUSE button to continue", screenWidth / 2, 640, hintPaint);
		}
	}
	
	private int duration;
	private int elapsed;
	
	
	/**
	 * Formats the active ready player's duration and position as zero-padded hh:mm:ss, with hours
	 * taken modulo 24; 3725000 ms prints 01:02:05. With no ready active player, both read
	 * 00:00:00. The duration and elapsed fields are overwritten on each call.
	 */
	public void drawTimes(Canvas g) {
		//Times
				duration = 0;
				elapsed = 0;
				
				if (player1 != null && player1Ready && activePlayerNumber==1) {
					duration = player1.getDuration();
					elapsed = player1.getCurrentPosition();
				} else if (player2 != null && player2Ready && activePlayerNumber==2) {
					duration = player2.getDuration();
					elapsed = player2.getCurrentPosition();
				}
				
				//Duration
				int seconds = (duration / 1000) % 60;
				int minutes = (duration / (60 * 1000)) % 60;
				int hours = (duration / (60 * 60 * 1000)) % 24;
				
				String seconds_txt= (seconds < 10 ? "0" : "") + seconds;
				String minutes_txt = (minutes < 10 ? "0" : "") + minutes;
				String hours_txt = (hours < 10 ? "0" : "") + hours;
				
				g.drawString("Duration: " + hours_txt + ":" + minutes_txt + ":" + seconds_txt, margin, controlsY-65, infoPaint);
	

				//Elapsed
				int seconds_Elapsed = (elapsed / 1000) % 60;
				int minutes_Elapsed = (elapsed / (60 * 1000)) % 60;
				int hours_Elapsed = (elapsed / (60 * 60 * 1000)) % 24;
				
				String seconds_txt_Elapsed= (seconds_Elapsed < 10 ? "0" : "") + seconds_Elapsed;
				String minutes_txt_Elapsed = (minutes_Elapsed < 10 ? "0" : "") + minutes_Elapsed;
				String hours_txt_Elapsed = (hours_Elapsed < 10 ? "0" : "") + hours_Elapsed;
				
				
				
				g.drawString("Elapsed: " + hours_txt_Elapsed + ":" + minutes_txt_Elapsed + ":" + seconds_txt_Elapsed, screenWidth-210, controlsY-65, infoPaint);
			}
	
	

	@Override
	public void backButton() {
		// pause() has an empty body, so this only finishes the activity; engine must be an
		// Activity or the cast throws ClassCastException.
		pause();
		((Activity) engine).finish();
	}
	
	@Override
	public void resume() {
		
	}

	@Override
	public void pause() {
	}
	
	@Override
	public void dispose() {
		// Releases the Visualizer and both players; the fields keep their references, so none of
		// them may be used after this call.
		if (visualizer != null) visualizer.release();
		if (player1 != null) player1.release();
		if (player2 != null) player2.release();
	}

	/**
	 * phase drives the pulse in toCirclePoint and grows by 0.12 for each smoothed frame; damping
	 * weighs the amplitude against the fixed radius, so 0.66 means 34 % fixed and 66 % signal.
	 */
	float phase = 0;
	float damping = 0.66f;

	@Override
	public void update (float deltaTime) {
		// All of update runs inside one try, so an exception such as a failed prepare is printed
		// and the rest of that frame's work is skipped.
		try {
		if (playMode) {
			// Loading is chained: player1 loads first and player2 only once player1Ready is true,
			// so the next song is queued while the first plays. A load that throws leaves its
			// Prepared flag false and the next frame retries; because songIndex has already
			// advanced, the retry takes the following song unless startIndex is set.
			if (!player1Prepared) {
				loadPlayer1();
			}
			if (player1Ready && !player2Prepared) {
				loadPlayer2();
			}
		} else {
			// Leaving play mode pauses instead of stopping, so the players keep their positions.
			if (player1 != null && player1.isPlaying()) {
				player1.pause();
			}
			if (player2 != null && player2.isPlaying()) {
				player2.pause();
			}
		}
			
		// A player is started only when both of its flags are set, it is not already playing and
		// the user has not paused. Each start releases the last Visualizer and attaches a new one to
		// that player's audio session, at the largest capture size and half the maximum rate,
		// delivering both waveform and FFT.
		if (activePlayerNumber == 1) {
			if (player1Prepared && player1Ready && !player1.isPlaying() && !paused) {
				if (visualizer != null) visualizer.release();
				visualizer = new Visualizer(player1.getAudioSessionId());
				visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
				visualizer.setDataCaptureListener( new WaveformCaptureListener(this),
						Visualizer.getMaxCaptureRate() / 2, true, true);
				player1.setLooping(false);
				visualizer.setEnabled(true);
				nowPlaying = track1Title;
				player1.start();
			}
		} else {
			if (player2Prepared && player2Ready && !player2.isPlaying() && !paused) {
				if (visualizer != null) visualizer.release();
				visualizer = new Visualizer(player2.getAudioSessionId());
				visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
				visualizer.setDataCaptureListener( new WaveformCaptureListener(this),
						Visualizer.getMaxCaptureRate() / 2, true, true);
				player2.setLooping(false);
				visualizer.setEnabled(true);
				nowPlaying = track2Title;
				player2.start();
			}
		}

		// A new frame of segments is built only while a player is playing and waveform bytes
		// exist; otherwise waveLines and the trail keep their last values.
		if ((((player1 != null) && (this.player1.isPlaying()))
				|| ((player2 != null) && (this.player2.isPlaying())))
				&& waveData != null)
		{
			try {
				//Fade Out
				if (prevWaveLines2 != null) {
					prevWaveLines3 = new float[prevWaveLines2.length];
					for (int i = 0; i < prevWaveLines2.length; i++) {
						prevWaveLines3[i] = prevWaveLines2[i];
					}
				}
				
				if (prevWaveLines1 != null) {
					prevWaveLines2 = new float[prevWaveLines1.length];
					for (int i = 0; i < prevWaveLines1.length; i++) {
						prevWaveLines2[i] = prevWaveLines1[i];
					}
				}
				
				
				if (waveLines != null) {
					prevWaveLines1 = new float[waveLines.length];
					for (int i = 0; i < waveLines.length; i++) {
						prevWaveLines1[i] = waveLines[i];
					}
				}
				
				// The array is reused when it is large enough and only ever grows.
				if (waveLines == null || waveLines.length < 4 * waveData.length) {
					waveLines = new float[4 * waveData.length];
				}
				
				if (useSmoothing) {
					smoothWaveform();
				} else {
					// Flat layout: sample i runs from x = width * i / (n - 1) to the next sample's
					// x in integer maths, so with n = 1024 and a 1000 px rect the first segment
					// spans 0 to 0 and the last ends at 1000. y uses the same amplitude formula as
					// smoothWaveform.
					for (int i = 0; i < waveData.length-1; i++) {
						waveLines[4*i] = waveRect.width() * i / (waveData.length-1);
						waveLines[4*i+1] = waveRect.height() + (byte)(waveData[i] + 128) * waveRect.height() / 128;
						waveLines[4*i+2] = waveRect.width() * (i+1) / (waveData.length-1);
						waveLines[4*i+3] = waveRect.height() +  (byte)(waveData[i+1] + 128) * waveRect.height() / 128;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//Look if an input Event Happend and get the Events.
		List<TouchEvent> touchEvents = engine.getInput().getTouchEvents();
		int length = touchEvents.size();

		// Events are handled in order, and each action that fires returns from update, so later
		// events in the same batch are dropped.
		for (int i = 0; i < length; i++) {
			TouchEvent touchEvent = touchEvents.get(i);

			//OnUp > takes an action every time an input Event Stops.
			if (touchEvent.type == 1) {
				
				// Previous acts on a release only if the press began on it (prevPressed), and only
				// when songIndex is above 2; otherwise the release just clears prevPressed.
				if (hitTest(touchEvent, prevButtonX, prevButtonY,
						Assets.PreviousButton.getWidth(),
						Assets.PreviousButton.getHeight()) && prevPressed
						) {
					prevPressed = false;
							
					if (songIndex > 2) {
						if (player1 != null && player1.isPlaying()) {
							player1.stop();
						} else {
							if (player2 != null && player2.isPlaying()) {
								player2.stop();
							}
						}
						
						clearWaveData();
						
						// Clearing both Prepared flags makes update reload both players;
						// preparePlayer1 and preparePlayer2 release any old instance first.
						player1Prepared = false;
						player1Ready = false;
						
						activePlayerNumber = 1;
						player2Prepared = false;
						player2Ready = false;
						
						// Once player2 is loaded, songIndex sits two past player1's song, so
						// subtracting 3 makes player1 load the song before it: with songs 4 and 5
						// loaded, songIndex 6 becomes 3.
						songIndex -= 3;
						
						if (songIndex < 0) songIndex = 0;
       					return;
					}
				}
				
				// The file-manager button opens the list on any release over it, whether or not the
				// press started there.
				if (hitTest(touchEvent, fileManagerButtonX, fileManagerButtonY,
						Assets.FileManagerButton.getWidth(),
						Assets.FileManagerButton.getHeight())
						) {
	       				fileManagerPressed = false;
	       				engine.setScreen(new PlayerScreen(engine), false);
	       				return;
				}

				// Next, on a release after a press on it, stops whichever player is playing, makes
				// the other one active and marks the stopped one unloaded. update then starts the
				// other, already loaded player and refills the stopped one from songIndex. If
				// neither is playing, only the wave data is cleared.
				if (hitTest(touchEvent, nextButtonX, nextButtonY,
						Assets.NextButton.getWidth(),
						Assets.NextButton.getHeight()) && nextPressed
						) {
					nextPressed = false;
							
					if (player1 != null && player1.isPlaying()) {
						player1.stop();
						activePlayerNumber = 2;
						player1Prepared = false;
						player1Ready = false;
					} else {
						if (player2 != null && player2.isPlaying()) {
							player2.stop();
							activePlayerNumber = 1;
							player2Prepared = false;
							player2Ready = false;
						}
					}
					clearWaveData();
   					return;
				}
				
				// Releasing Stop only clears its pressed look; the stop itself happens on touch
				// down.
				if (hitTest(touchEvent, stopButtonX, stopButtonY,
						Assets.StopButton.getWidth(),
						Assets.StopButton.getHeight()) && stopPressed
						) {
					stopPressed = false;
					return;
				}
			}
				
			//Dragged
			if (touchEvent.type == 2) {
				// Milliseconds per pixel = duration / (screenWidth - 80), at least 1. For example,
				// 240000 ms on a 1280 px screen gives 200 ms/px, and a touch at x = 330 seeks to
				// (330 - 30) * 200 = 60000 ms, clamped to 0..duration.
				if (hitTest(touchEvent, margin, controlsY-55,
						screenWidth - 2*margin,
						40)
						) {
							
					if (activePlayerNumber == 1) {
						if (player1 != null) {
							int duration = player1.getDuration();									
							int stepWidth = Math.max(1, duration / (screenWidth - 80));
							
							int offsetX = touchEvent.x - 30;
							if (offsetX < 0) {
								offsetX = 0;
							}
							
							int newTrackPosition = stepWidth * offsetX;
							
							if (newTrackPosition < 0) {
								newTrackPosition = 0;
							}
							
							if (newTrackPosition > duration) {
								newTrackPosition = duration;
							}
							
							player1.seekTo(newTrackPosition);
						}
					} else {
						if (player2 != null) {
							int duration = player2.getDuration();									
							int stepWidth = Math.max(1, duration / (screenWidth - 80));
							
							int offsetX = touchEvent.x - 30;
							if (offsetX < 0) {
								offsetX = 0;
							}
							
							int newTrackPosition = stepWidth * offsetX;
							
							if (newTrackPosition < 0) {
								newTrackPosition = 0;
							}
							
							if (newTrackPosition > duration) {
								newTrackPosition = duration;
							}
							
							player2.seekTo(newTrackPosition);
							}
					}
			
				}
				
			}
				
			//Touch down
			if (touchEvent.type == 0) {
				// Touch down only shows the pressed image; the screen switches on release.
				if (hitTest(touchEvent, this.fileManagerButtonX, this.fileManagerButtonY,
						Assets.FileManagerButton.getWidth(),
						Assets.FileManagerButton.getHeight())) {
		       				this.fileManagerPressed = true;
		       				return;
				}
				
				// The seek bar also reacts to touch down, using the same mapping as dragging, so a
				// tap jumps straight to a position.
				if (hitTest(touchEvent, margin, controlsY-55,
						screenWidth - 2*margin,
						40)
						) {
							
					if (activePlayerNumber == 1) {
						if (player1 != null) {
							int duration = player1.getDuration();									
							int stepWidth = Math.max(1, duration / (screenWidth - 80));
							
							int offsetX = touchEvent.x - 30;
							if (offsetX < 0) {
								offsetX = 0;
							}
							
							int newTrackPosition = stepWidth * offsetX;
							
							if (newTrackPosition < 0) {
								newTrackPosition = 0;
							}
							
							if (newTrackPosition > duration) {
								newTrackPosition = duration;
							}
							
							player1.seekTo(newTrackPosition);
						}
					} else {
						if (player2 != null) {
							int duration = player2.getDuration();									
							int stepWidth = Math.max(1, duration / (screenWidth - 80));
							
							int offsetX = touchEvent.x - 30;
							if (offsetX < 0) {
								offsetX = 0;
							}
							
							int newTrackPosition = stepWidth * offsetX;
							
							if (newTrackPosition < 0) {
								newTrackPosition = 0;
							}
							
							if (newTrackPosition > duration) {
								newTrackPosition = duration;
							}
							
							player2.seekTo(newTrackPosition);
							}
					}
			
				}

				// Play only switches on play mode, and update then loads and starts the players; a
				// tap while already in play mode falls through to the checks below.
				if (hitTest(touchEvent, playButtonX, controlsY,
						Assets.PlayButton.getWidth(),
						Assets.PlayButton.getHeight())) {
       				if (this.playMode == false) {
       					this.playMode = true;
						return;
       				}
				}
				
				// Pause toggles on touch down: pausePlayback pauses both players, while
				// resumePlayback restarts only the active one.
				if (hitTest(touchEvent, this.pauseButtonX, this.pauseButtonY,
						Assets.PauseButton.getWidth(),
						Assets.PauseButton.getHeight())) {
					if (paused == false) {
						pausePlayback();
    				} else {
    					resumePlayback();
    				}
					return;
				}
								
				if (hitTest(touchEvent, this.stopButtonX, this.stopButtonY,
						Assets.StopButton.getWidth(),
						Assets.StopButton.getHeight())) {
       				// Stop acts on touch down, then ignores further downs until a release over it
       				// clears stopPressed.
       				if (stopPressed == false) {
       					stopPressed = true;
       					playMode = false;
       					if (player1 != null && player1.isPlaying()) {
       						player1.stop();
       					}
       					if (player2 != null && player2.isPlaying()) {
       						player2.stop();
       					}
       					player1Prepared = false;
       					player1Ready = false;
       					player2Prepared = false;
       					player2Ready = false;
       					
						// Going back 2 returns songIndex to player1's song, so play restarts from
						// the track player1 held: with songs 4 and 5 loaded, 6 becomes 4.
						songIndex -= 2;
						
						if (songIndex < 0) songIndex = 0;
						
						clearWaveData();
       					return;
       				}
				}
				
				if (hitTest(touchEvent, this.prevButtonX, this.prevButtonY,
						Assets.PreviousButton.getWidth(),
						Assets.PreviousButton.getHeight())) {
       				// Previous and Next only record the press on touch down; their actions run on
       				// a later release over the same button.
       				if (prevPressed == false) {
       					prevPressed = true;
       					return;
       				}
				}
				
				if (hitTest(touchEvent, this.nextButtonX, this.nextButtonY,
						Assets.NextButton.getWidth(),
						Assets.NextButton.getHeight())) {
       				if (nextPressed == false) {
       					nextPressed = true;
       					return;
       				}
				}
				
			}
		}
		
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Shows a prompt until a player exists, then nowPlaying cut to its first 60 characters,
	 * centred at the logo height plus 60 px.
	 */
	public void drawTitle(Canvas g) {
		String name;
		
		if (player1 == null && player2 == null) {
			name = "Press the PLAY button to start...";
			g.drawString(name,  screenWidth /2, Assets.LogoImage.getHeight() + 60, titlePaint);
		} else {
			name = this.nowPlaying;
			
			if (name.length() > 60) {
				name = name.substring(0,60);
			}
			
			g.drawString(name,  screenWidth /2, Assets.LogoImage.getHeight() + 60, titlePaint);
		}
	}
	
	private String url1 = null;
	private String url2 = null;
	 
	boolean player1Error = false;
	boolean player1Ready = false;
	boolean player2Error = false;
	boolean player2Ready = false;
	
	/**
	 * Replaces player1 with a fresh MediaPlayer for url1. Stop and release of the old player sit
	 * in separate try blocks, so a stop that throws still lets release run. A bad data source sets
	 * player1Error and skips registering listeners; the new player is left unprepared for
	 * loadPlayer1 to call prepare().
	 */
	public void preparePlayer1() {
    	if (player1 != null) {
    		try {
    			player1.stop();
    		} catch (Exception e) {
    		}
    		try {
    			player1.release();
    		} catch (Exception e) {
    		}   		
    		player1 = null;
    	}
    	
    	player1 = new MediaPlayer();
    	player1Error = false;
    	
    	try {
    		//Push the url to the player
    		player1.setDataSource(url1);
    	} catch (IllegalArgumentException e) {
    		player1Error = true;
    	} catch (IllegalStateException e) {
    		player1Error = true;
    	} catch (IOException e) {
    		player1Error = true;
    	}
    	
    	try {
    		//register listeners
    		if (!player1Error) {
    			player1.setOnBufferingUpdateListener(new BufferingProgressListener(this));
    			player1.setOnCompletionListener(new Player1CompletionListener(this));
    			player1.setOnErrorListener(new Player1ErrorListener(this));
    			player1.setOnPreparedListener(new Player1PreparedListener(this));
    		}
    	} catch (Exception e) {
    		player1Error = true;
    	}
    }
    
    /**
     * Same as preparePlayer1, for player2 and url2, with player2's own completion, error and
     * prepared listeners.
     */
    public void preparePlayer2() {
    	if (player2 != null) {
			try {
    			player2.stop();
    		} catch (Exception e) {
    		}
    		try {
    			player2.release();
    		} catch (Exception e) {
    		}    		
    		player2 = null;
    	}
    	
    	player2 = new MediaPlayer();
    	player2Error = false;
    	
    	try {
    		//Push the url to the player
    		player2.setDataSource(url2);
    	} catch (IllegalArgumentException e) {
    		player2Error = true;
    	} catch (IllegalStateException e) {
    		player2Error = true;
    	} catch (IOException e) {
    		player2Error = true;
    	}
    	
    	try {
    		//register listeners
    		if (!player2Error) {
    			player2.setOnBufferingUpdateListener(new BufferingProgressListener(this));
    			player2.setOnCompletionListener(new Player2CompletionListener(this));
    			player2.setOnErrorListener(new Player2ErrorListener(this));
    			player2.setOnPreparedListener(new Player2PreparedListener(this));
    		}
    	} catch (Exception e) {
    		player2Error = true;
    	}
    }
    
    /**
     * Sets paused first, which also keeps update from restarting the active player, then pauses
     * whichever players are playing.
     */
    public void pausePlayback() {
			paused = true;
			
			if (player1 != null && player1.isPlaying()) {	
				player1.pause();
			}
			
			if (player2 != null && player2.isPlaying()) {	
				player2.pause();
			}
    }
    
    /**
     * Drops the current frame, the trail and the FFT arrays, so paint draws no waveform until new
     * waveform bytes arrive and update rebuilds waveLines.
     */
    public void clearWaveData() {
    	waveLines = null;
		prevWaveLines1 = null;
		prevWaveLines2 = null;		
		prevWaveLines3 = null;
		fftPoints = null;
		waveData = null;
		fftData = null;
    }
    
    /**
     * Clears paused and starts only the active player, returning without effect if that player
     * does not exist.
     */
    public void resumePlayback() {
    	paused = false;
    	
    	if (this.activePlayerNumber == 1) {
    		if (player1 == null) {	
				return;
			}
    		else {
    			player1.start();
    		}
    	} else 
    		if (activePlayerNumber == 2) {
    			if (player2 == null) {		
    				return;
    			}
    			else {
    				player2.start();
    			}
    		}
    }
    
    /**
     * Picks player1's song, stores its fields and path, then builds player1 and prepares it
     * synchronously. player1Prepared is set only after prepare() returns, so an IOException leaves
     * it false. Whenever startIndex is not -1 the song comes from selectTrack at startIndex;
     * otherwise it comes from songIndex.
     */
    public void loadPlayer1() throws IOException {
    	
    	Song track;
    	String trackPath = "";
		
		if (startIndex == -1) {
			if (track2Id != 0) {
				track = pickNextTrack(trackPath, track2Id);
			} else {
				track = pickNextTrack(null, -1);
			}
		} else {
			track = selectTrack(trackPath, startIndex);
		}
		
		track1Id = track.getId();
		track1Album = track.getAlbum();
		track1Artist = track.getArtist();
		track1Title = track.getDisplayName();
		track1Path = track.getPath();
		
		displayedTitle = track1Title;
		
		this.url1 = track1Path;
		
    	preparePlayer1();
		player1.prepare();							
			
		player1Prepared = true;
    }


    /**
     * Loads the song at songIndex into player2 in the same way, doing nothing if player2 is
     * already prepared; since player1 loads first, this is normally the song after player1's.
     */
    public void loadPlayer2() throws IOException {
    	
		if (!player2Prepared) {
			Song track;
			String trackPath = "";
			
			if (track1Id != 0) {
				track = pickNextTrack(trackPath, track1Id);
			} else {
				track = pickNextTrack(null, -1);
			}
			track2Id = track.getId();
			track2Album = track.getAlbum();
			track2Artist =  track.getArtist();
			track2Title = track.getDisplayName();
			track2Path = track.getPath();
			
			displayedTitle = track2Title;
			this.url2 = track2Path;
			
			preparePlayer2();
			
			player2.prepare();							
		  				
			player2Prepared = true;
			}
	}
}
