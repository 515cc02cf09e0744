package com.JalraRex.MusicPlayer;

import game.framework.core.Screen;
import game.framework.core.android.Activity;

public class MusicPlayer extends Activity {
    @Override
    public Screen getInitScreen() {
        // Starts on the loading screen, which fills Assets before any other screen reads them.
        return new LoadingScreen(this);
    }

    @Override
    public void onBackPressed() {
        getCurrentScreen().backButton();
    }
}
