package com.JalraRex.MusicPlayer;

import android.media.MediaPlayer;

/**
 * Buffering progress for this player is ignored.
 */
class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final MusicPlayerScreen owner;

    BufferingListener(MusicPlayerScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }
}
