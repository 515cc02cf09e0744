/*
 * Receives MediaPlayer buffering-progress callbacks for a MusicPlayerScreen, keeping only the
 * owner reference; the progress handler body is empty.
 */
package com.JalraRex.MusicPlayer;

import android.media.MediaPlayer;

class BufferingProgressListener implements MediaPlayer.OnBufferingUpdateListener {
    final MusicPlayerScreen owner;

    BufferingProgressListener(MusicPlayerScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }
}
