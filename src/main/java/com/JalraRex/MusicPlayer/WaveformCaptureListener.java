/*
 * Receives Visualizer captures for a MusicPlayerScreen: each waveform array is stored as given in
 * the owner's waveData, replacing the last one, and FFT captures are not handled.
 */
package com.JalraRex.MusicPlayer;

import android.media.audiofx.Visualizer;

class WaveformCaptureListener implements Visualizer.OnDataCaptureListener {
    final MusicPlayerScreen owner;

    WaveformCaptureListener(MusicPlayerScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        owner.waveData = bytes;
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

    }
}
