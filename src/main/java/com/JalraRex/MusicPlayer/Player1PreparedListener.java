/*
 * Runs when player one has finished preparing. It marks the player ready on the shared screen and,
 * if a start index is pending, consumes it and turns play mode on.
 */
package com.JalraRex.MusicPlayer;

import android.media.MediaPlayer;

/**
 * Marks player one ready.
 */
class Player1PreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicPlayerScreen owner;

    Player1PreparedListener(MusicPlayerScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        owner.player1Ready = true;

        // A pending start index is consumed once: it is reset to -1 and play mode is switched on.
        if(owner.startIndex != -1)
        {
            owner.startIndex = -1;
            owner.playMode = true;
        }
    }
}
