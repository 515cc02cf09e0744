/*
 * Does for player two what player one's completion listener does for player one. When player two's
 * song ends, it is stopped, player one becomes active again, player two's prepared and ready flags
 * are cleared and the waveform is dropped.
 */
package com.JalraRex.MusicPlayer;

import android.media.MediaPlayer;

/**
 * When player two finishes, it is stopped and playback is handed back to player one.
 */
class Player2CompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayerScreen owner;

    Player2CompletionListener(MusicPlayerScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer player) {

        player.stop();
        owner.activePlayerNumber = 1;
        // Player two's flags are cleared so it must be prepared again before reuse, and the
        // waveform is cleared.
        owner.player2Prepared = false;
        owner.player2Ready = false;
        owner.clearWaveData();
    }
}
