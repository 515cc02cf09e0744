/*
 * Handles errors from player one by setting the screen's player1Error flag. Only server-died or
 * unknown errors reset the player to idle; any other code, such as MEDIA_ERROR_IO, leaves it in
 * its error state.
 */
package com.JalraRex.MusicPlayer;

import android.media.MediaPlayer;

class Player1ErrorListener implements MediaPlayer.OnErrorListener {
    final MusicPlayerScreen owner;

    Player1ErrorListener(MusicPlayerScreen owner) {
        this.owner = owner;
    }

    /**
     * Marks player one as failed. The player is reset only for server-died or unknown errors.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // The flag is raised for every error code, so the failure is recorded even when the player
        // is not reset.
        owner.player1Error = true;

        switch(what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                player.reset();
                break;
            default:
                break;
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
