/*
 * Handles player one reaching the end of its song. It stops the player and makes player two the
 * active one. It then clears player one's prepared and ready flags and the waveform, all on the
 * shared MusicPlayerScreen.
 */
package com.JalraRex.MusicPlayer;

import android.media.MediaPlayer;

/**
 * When player one finishes, it is stopped and playback is handed to player two.
 */
class Player1CompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayerScreen owner;

    Player1CompletionListener(MusicPlayerScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer player) {

        player.stop();
        owner.activePlayerNumber = 2;
        // Both flags are cleared so player one must be prepared again before reuse, and the old
        // waveform is cleared.
        owner.player1Prepared = false;
        owner.player1Ready = false;
        owner.clearWaveData();
    }
}
