/*
 * Fakes the device Visualizer's limits and its periodic waveform capture: captures run on the main
 * looper every 1000000 / rate ms, which is 50 ms at 20000 milliHertz.
 */
package phone;

import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Stand-in for the phone's audio Visualizer, registered for every run in robolectric.properties.
 * It reports a capture size range and a maximum rate as a device does and, while enabled and not
 * released, hands waveform captures from the source set by setWaveform to the listener at the rate
 * that was set, on Robolectric's clock.
 */
@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {
    private static volatile VisualizerSource waveform = new VisualizerSource() {};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable capture = this::capture;
    private int rate;

    /** Where every Visualizer takes its waveform captures from. */
    public static void setWaveform(VisualizerSource source) {
        waveform = source;
    }

    @Implementation
    protected static int[] getCaptureSizeRange() {
        // The range is fixed here, whereas the real Visualizer asks the device for it.
        return new int[] {128, 1024};
    }

    /** In milliHertz. */
    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }

    @Override
    @Implementation
    protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate, boolean waveform, boolean fft) {
        this.rate = rate;
        return super.setDataCaptureListener(listener, rate, waveform, fft);
    }

    @Override
    @Implementation
    protected int native_setEnabled(boolean enabled) {
        handler.removeCallbacks(capture);
        if (enabled && rate > 0) {
            handler.postDelayed(capture, 1000000L / rate);
        }
        return super.native_setEnabled(enabled);
    }

    @Override
    @Implementation
    protected void native_release() {
        handler.removeCallbacks(capture);
        super.native_release();
    }

    private void capture() {
        setSource(waveform);
        triggerDataCapture();
        handler.postDelayed(capture, 1000000L / rate);
    }
}
