package com.JalraRex.MusicPlayer;

import game.framework.core.Screen;
import game.framework.core.android.Activity;

public class MusicPlayer extends Activity {
    private MusicPlayerScreen startScreen;

    @Override
    public Screen getInitScreen() {
        // Starts on the loading screen, which fills Assets before any other screen reads them.
        return new LoadingScreen(this);
    }

    @Override
    public void finishLoading() {
        startScreen = new MusicPlayerScreen(this);
    }

    /** The one player made by finishLoading, so that returning to it finds its playback. */
    @Override
    public Screen getStartScreen() {
        return startScreen;
    }

    @Override
    public void onBackPressed() {
        getCurrentScreen().backButton();
    }
}
