package com.JalraRex.MusicPlayer;

import android.media.audiofx.Visualizer;

/**
 * Stores each waveform capture on the owner. FFT captures are ignored.
 */
class WaveformListener implements Visualizer.OnDataCaptureListener {
    final MusicPlayerScreen owner;

    WaveformListener(MusicPlayerScreen owner) {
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
