/*
 * Marks player two ready on the shared screen when preparing ends; unlike player one's listener,
 * it touches neither the start index nor play mode.
 */
package com.JalraRex.MusicPlayer;

import android.media.MediaPlayer;

/**
 * Sets player two's ready flag once it is prepared, and does not start playback.
 */
class Player2PreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicPlayerScreen owner;

    Player2PreparedListener(MusicPlayerScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        owner.player2Ready = true;
    }
}
