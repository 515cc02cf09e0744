/*
 * Shows Assets.SongList as a paged list with first, previous, next and last buttons, a "page of
 * total" counter and a file-manager button, and turns touches into page moves or into opening
 * MusicPlayerScreen. update routes touches through handleTouches, and paint calls draw. draw
 * recomputes visibleEnd, hasPreviousPage and hasNextPage every frame, and handleTouches acts on
 * the values from the last draw. The constructor and a field initializer read Assets bitmaps, so
 * this screen must be created after LoadingScreen has run.
 */
package com.JalraRex.MusicPlayer;

import android.graphics.Color;
import android.graphics.Paint;

import game.framework.core.Canvas;
import game.framework.core.Engine;
import game.framework.core.Input;
import game.framework.core.Screen;

import java.util.List;
import java.util.Random;

public class PlayerScreen extends Screen {
	PlayerState state = PlayerState.Running;
	
	private Random random = new Random();

    private String title = null;
	
	/**
	 * SongList index of the first visible row; the paging handlers keep it a multiple of
	 * rowsPerPage.
	 */
	private int scrollOffset = 0;
	/**
	 * Exclusive end index of the visible rows, set by draw and read by the row hit test.
	 */
	private int visibleEnd = 0;
	private boolean firstPageHeld =	false;
	private boolean nextPageHeld = false;
	private boolean previousPageHeld = false;
	private boolean lastPageHeld = false;
	/**
	 * Both page flags are written only by draw and gate the paging buttons in handleTouches.
	 */
	boolean hasPreviousPage = false;
	boolean hasNextPage = false;
	/**
	 * These starting values are overwritten in the constructor from the screen and bitmap sizes.
	 */
	private int fileButtonX = 330;
	private int fileButtonY = 15;
	private boolean fileManagerHeld = false;
	
	/**
	 * Eleven rows per page, each 85 px tall; drawn boxes are 74 px, leaving an 11 px gap.
	 */
	private int rowsPerPage = 11;
	private int rowSpacing = 85;
    /**
     * One-based page shown in the counter, kept in step with scrollOffset by every paging handler.
     */
    private int pageNumber = 1;
	private int spare = 0;
	/**
	 * The logo sits at y=10 and the divider below it spans logo height+20 to +24, so the list
	 * starts 16 px under that divider.
	 */
	private int listTop = Assets.LogoImage.getHeight() + 40;

	
	private Engine host;

    Paint albumPaint;
    Paint titlePaint;
    Paint pageNumberPaint;
    private final int labelColor;
    Paint ofPaint;
    Paint blackTitlePaint;
    Paint blackLabelPaint;
    Paint whiteTextPaint;
    Paint whiteBigPaint;
    Paint whiteLabelPaint;
    Paint darkBrownPaint;
    Paint lightBrownPaint;

    /**
     * Screen size is read once here, so the layout does not follow later size changes.
     */
    int screenWidth;
    int screenHeight;

	public PlayerScreen(Engine host) {
		super(host);
		this.host = host;

        albumPaint = new Paint();
        albumPaint.setTextSize(25);
        albumPaint.setTextAlign(Paint.Align.LEFT);
        albumPaint.setAntiAlias(true);
        albumPaint.setColor(Color.rgb(0, 150, 0));

        titlePaint = new Paint();
        titlePaint.setTextSize(25);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.rgb(249, 183, 26));

        pageNumberPaint = new Paint();
        pageNumberPaint.setTextSize(25);
        pageNumberPaint.setTextAlign(Paint.Align.CENTER);
        pageNumberPaint.setAntiAlias(true);
        pageNumberPaint.setColor(Color.RED);

        labelColor = Color.rgb(150, 150, 0);

        ofPaint = new Paint();
        ofPaint.setTextSize(20);
        ofPaint.setTextAlign(Paint.Align.CENTER);
        ofPaint.setAntiAlias(true);
        ofPaint.setColor(labelColor);

        blackTitlePaint = new Paint();
        blackTitlePaint.setTextSize(80);
        blackTitlePaint.setTextAlign(Paint.Align.CENTER);
        blackTitlePaint.setAntiAlias(true);
        blackTitlePaint.setColor(Color.BLACK);

        blackLabelPaint = new Paint();
        blackLabelPaint.setTextSize(30);
        blackLabelPaint.setTextAlign(Paint.Align.CENTER);
        blackLabelPaint.setAntiAlias(true);
        blackLabelPaint.setColor(Color.BLACK);

        whiteTextPaint = new Paint();
        whiteTextPaint.setTextSize(40);
        whiteTextPaint.setTextAlign(Paint.Align.LEFT);
        whiteTextPaint.setAntiAlias(true);
        whiteTextPaint.setColor(Color.WHITE);

        whiteBigPaint = new Paint();
        whiteBigPaint.setTextSize(100);
        whiteBigPaint.setTextAlign(Paint.Align.CENTER);
        whiteBigPaint.setAntiAlias(true);
        whiteBigPaint.setColor(Color.WHITE);

        whiteLabelPaint = new Paint();
        whiteLabelPaint.setTextSize(30);
        whiteLabelPaint.setTextAlign(Paint.Align.CENTER);
        whiteLabelPaint.setAntiAlias(true);
        whiteLabelPaint.setColor(Color.WHITE);

        darkBrownPaint = new Paint();
        darkBrownPaint.setColor(Color.rgb(101, 67, 33));

        lightBrownPaint = new Paint();
        lightBrownPaint.setColor(Color.rgb(151, 117, 83));


        screenWidth = host.getCanvas().getWidth();
        screenHeight = host.getCanvas().getHeight();

        // The file button sits 20 px from the right edge; its y puts it 20 px above the bottom,
        // measured with the first-page button's height so it shares the paging row.
        fileButtonX = screenWidth - Assets.FileManagerButton.getWidth() - 20;
        fileButtonY = screenHeight - 10 - 10 - Assets.FirstPageButton.getHeight();



        lastPageY = nextPageY = previousPageY = firstPageY = fileButtonY;


        // With x=20 this gives 20, 130, 350 and 460; the 220 px between previous and next leaves
        // room for the 99 px counter box drawn at previousPageX+110 = 240.
        firstPageX = 20;
        previousPageX = firstPageX + 110;
        nextPageX = previousPageX + 220;
        lastPageX = nextPageX + 110;


        lineWidth = screenWidth - 40;

        // The row hit area is a full 85 px tall, so a tap in the gap under a drawn box counts for
        // that box's row.
        rowX = 20;
        rowStartY = listTop;
        rowHeight = rowSpacing;
	}
	
	/**
	 * Events run in arrival order, and the first one that hits an active control acts and returns,
	 * dropping the rest of the batch. A disabled paging button does not return, so the touch falls
	 * through to the row test.
	 */
	private void handleTouches(List<Input.TouchEvent> touches, float deltaTime) {

        int len = touches.size();
        Input.TouchEvent touchEvent;
		for( int i = 0; i < len; i++ )
        {
			touchEvent = touches.get(i);
			// type 1: finger lifted
			if( touchEvent.type == 1 )
            {
                // Only a lift over the file button switches screens, and it switches to a newly
                // built MusicPlayerScreen rather than the start-screen instance.
                if(isInside(touchEvent, fileButtonX, fileButtonY, Assets.FileManagerButton.getWidth(), Assets.FileManagerButton.getHeight()))
                {
                    fileManagerHeld = false;

                    host.setScreen(new MusicPlayerScreen(host), true);
                    return;
                }
            }
			// type 0: finger down
			if( touchEvent.type == 0 )
            {
                // A press only marks the button as held so draw shows its pressed image; the
                // switch waits for the lift.
                if(isInside(touchEvent, fileButtonX, fileButtonY, Assets.FileManagerButton.getWidth(), Assets.FileManagerButton.getHeight()))
                {
                    fileManagerHeld = true;

                    return;
                }


                if(isInside(touchEvent, nextPageX, nextPageY, Assets.NextPageButton.getWidth(), Assets.NextPageButton.getHeight()))
                {
                    if(hasNextPage)
                    {
                        // Limit is the start of the last partial page: with 25 songs it is 22, so
                        // offsets 0 and 11 can advance, to 11 and 22.
                        if(scrollOffset < Assets.SongList.size() - Assets.SongList.size() % rowsPerPage)
                        {
                            scrollOffset += rowsPerPage;
                            pageNumber++;
                        }

                        return;
                    }
                }

                if(isInside(touchEvent, previousPageX, previousPageY, Assets.PreviousPageButton.getWidth(), Assets.PreviousPageButton.getHeight()))
                {
                    if(hasPreviousPage)
                    {
                        // Offset and page are each clamped separately, at 0 and 1.
                        scrollOffset -= rowsPerPage;

                        if(scrollOffset < 0)
                            scrollOffset = 0;

                        pageNumber--;

                        if(pageNumber < 1)
                            pageNumber = 1;

                        return;
                    }
                }

                if(isInside(touchEvent, firstPageX, firstPageY, Assets.FirstPageButton.getWidth(), Assets.FirstPageButton.getHeight()))
                {
                    // Requires hasPreviousPage, so a tap on the first page falls through.
                    if(hasPreviousPage)
                    {
                        scrollOffset = 0;
                        pageNumber = 1;

                        return;
                    }
                }

                if(isInside(touchEvent, lastPageX, lastPageY, Assets.LastPageButton.getWidth(), Assets.LastPageButton.getHeight()))
                {
                    if(hasNextPage)
                    {
                        // Jumps to the start of the last page. With 25 songs this gives 25-3=22.
                        // With 22 songs, 22 exceeds 21, so it falls back to 22-11=11. An empty
                        // list gives -11, which is then clamped to 0.
                        scrollOffset = Assets.SongList.size() - Assets.SongList.size() % rowsPerPage;

                        if(scrollOffset > Assets.SongList.size() - 1)
                            scrollOffset = Assets.SongList.size() - rowsPerPage;

                        if(scrollOffset < 0)
                            scrollOffset = 0;

                        int left = Assets.SongList.size() % rowsPerPage;
                        // The page is the ceiling of size over rowsPerPage: 25 songs give 22/11+1
                        // = 3.
                        pageNumber = (Assets.SongList.size() - left) / rowsPerPage;

                        if(left > 0)
                            pageNumber++;

                        return;
                    }
                }
				// j is the SongList index and row is the on-screen slot; the index is passed to
				// MusicPlayerScreen to start that song.
				for(int j = scrollOffset, row = 0; j < visibleEnd; j++, row++)
                {
					if(isInside(touchEvent, rowX, rowStartY + (row * rowSpacing), lineWidth, rowHeight))
                    {
									host.setScreen(new MusicPlayerScreen(host, j), false);
								return;
					}
				}
			}
		}
	}
	
	private boolean isInside(Input.TouchEvent event, int x, int y, int width, int height)
	{
        // Bounds are strict on both sides: with x=20 and width=100, only x values 21 through 118
        // hit.
        return  event.x > x && event.x < x + width - 1 &&
                event.y > y && event.y < y + height - 1;
	}
	
	private void draw() {
		Canvas g = host.getCanvas();
        g.clearScreen(Color.BLACK);

		g.drawImage(Assets.LogoImage, (screenWidth / 2) - (Assets.LogoImage.getWidth() / 2), 10);

        // Two orange dividers: one under the logo, and one 20 px above the button row.
        g.drawRect(20, 10 + Assets.LogoImage.getHeight()+10, screenWidth - 40, 4, Color.rgb(249, 183, 26));
        g.drawRect(20, firstPageY - 20, screenWidth - 40, 4, Color.rgb(249, 183, 26));


        g.drawImage(fileManagerHeld ? Assets.FileManagerPressed : Assets.FileManagerButton, fileButtonX, fileButtonY);
		
		if(scrollOffset < 0)
			scrollOffset = 0;
		
		// visibleEnd is min(scrollOffset+rowsPerPage, size): with 25 songs at offset 22 it is 25,
		// giving three rows.
		visibleEnd = scrollOffset + rowsPerPage;
		
		if(visibleEnd > Assets.SongList.size())
			visibleEnd = Assets.SongList.size();

		if(scrollOffset > 0)
			hasPreviousPage = true;
		else
			hasPreviousPage = false;

		if(visibleEnd < Assets.SongList.size())
			hasNextPage = true;
		else
			hasNextPage = false;

		if(Assets.SongList.size() > 0)
		{
			for(int i = scrollOffset, row = 0; i < visibleEnd; row++, i++)
			{
				g.drawBox(20, listTop + (row * rowSpacing),
						screenWidth - 40, rowSpacing - 11);

                // The title baseline sits 58 px into the row box, under the album and artist line
                // at 28 px.
                g.drawString(Assets.SongList.get(i).getDisplayName(), 30, listTop + 21 + 37 + (row * rowSpacing), titlePaint);

                g.drawString("Album: " + Assets.SongList.get(i).getAlbum() +
                                "       Artist: " + Assets.SongList.get(i).getArtist() , 30, listTop + 21 + 7 + (row * rowSpacing), albumPaint);
			}
		}

		int left = 0;

        if(hasPreviousPage)
        {
            g.drawImage(firstPageHeld ? Assets.FirstPagePressed : Assets.FirstPageButton, firstPageX, firstPageY);
            g.drawImage(previousPageHeld ? Assets.PreviousPagePressed : Assets.PreviousPageButton, previousPageX, previousPageY);
        }
        else
        {
            // Disabled buttons are replaced by a blank image at the same place, so the layout
            // never shifts.
            g.drawImage(Assets.BlankUpButton, firstPageX, firstPageY);
            g.drawImage(Assets.BlankUpButton, previousPageX, previousPageY);
        }

        if(hasNextPage)
        {
            g.drawImage(nextPageHeld ? Assets.NextPagePressed : Assets.NextPageButton, nextPageX, nextPageY);
            g.drawImage(lastPageHeld ? Assets.LastPagePressed : Assets.LastPageButton, lastPageX, lastPageY);
        }
        else
        {
            g.drawImage(Assets.BlankUpButton, lastPageX, lastPageY);
            g.drawImage(Assets.BlankUpButton, nextPageX, nextPageY);
        }

        // Counter box between the previous and next buttons; the three text lines are centred 50
        // px into it.
        g.drawBox(previousPageX + 110, lastPageY, 99, 99);

        if(Assets.SongList.size() > 0)
        {
            left = Assets.SongList.size() % rowsPerPage;
            // Total pages is the ceiling of size over rowsPerPage, the same sum the last-page
            // handler uses.
            int totalPages = (Assets.SongList.size() - left) / rowsPerPage;

            if(left > 0)
                totalPages++;

            g.drawString(pageNumber + "", previousPageX + 110 + 50, lastPageY + 20 + 6, pageNumberPaint);
            g.drawString("of", previousPageX + 110 + 50, lastPageY + 20 + 6 + 30, pageNumberPaint);
            g.drawString(totalPages + "", previousPageX + 110 + 50, lastPageY + 20 + 6 + 60, pageNumberPaint);
        }
        else
        {
            // An empty list shows "0 of 0".
            g.drawString(0 + "", previousPageX + 110 + 50, lastPageY + 20 + 6, pageNumberPaint);
            g.drawString("of", previousPageX + 110 + 50, lastPageY + 20 + 6 + 30, pageNumberPaint);
            g.drawString(0 + "", previousPageX + 110 + 50, lastPageY + 20 + 6 + 60, pageNumberPaint);
        }

		try {
			// Sleeps 1 ms on every frame; an interruption is only printed.
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void backButton() {
		// Returns to the start screen, the single MusicPlayerScreen instance that
		// MusicPlayer.finishLoading creates.
		host.setScreen(host.getStartScreen(), true);
	}

	@Override
	public void paint(float deltaTime) {
		draw();
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void update(float deltaTime) {
		List<Input.TouchEvent> touchEvents = host.getInput().getTouchEvents();
		
		try
		{
			// An exception thrown partway through is swallowed, leaving any changes already made,
			// such as scrollOffset or pageNumber.
			handleTouches(touchEvents, deltaTime);
		}
		catch(Exception e){}
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		
	}
	
	enum PlayerState {
        Ready, Running, Paused, GameOver, Complete;
    }
	
	private int firstPageX;
	private int previousPageX;
	private int nextPageX;
	private int lastPageX;
	
	private int firstPageY;
	private int previousPageY;
	private int nextPageY;
	private int lastPageY;
	
	private int lineWidth;
	
	private int rowX;
	private int rowStartY;
	private int rowHeight;
}
