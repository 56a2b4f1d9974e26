/*
 * Samples the microphone as 16-bit mono PCM at 8000 Hz and keeps a loudness value, updated after
 * every buffer read, in decibels relative to full scale shifted up by 50. recordLoop blocks its
 * calling thread while the volatile recording flag stays true. So start must come first, and stop
 * or reset from another thread ends it. It is synchronized, so a second caller waits until the
 * running loop ends.
 */
package com.brilezo.lock.object.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public final class MicVolumeMonitor {
    private static int SAMPLE_RATE = 8000;
    private short[] buffer;
    private int bufferSize;
    private volatile boolean recording = false;
    private double volume;

    /**
     * A buffer of constant 16384 scales to 0.5, giving 20·log10(0.5) ≈ -6.0 and a stored volume of
     * ≈ 44.0. An all-zero buffer gives log10(0), so volume becomes negative infinity without an
     * exception.
     */
    private void computeVolume() {
        double temp = 0;
        try {
            for (short value : buffer) {
                double per = (double) value / 32768d;
                temp = temp + (per * per);
            }
            double rms = 20.0D * Math.log10(Math.sqrt(temp / buffer.length));

            volume = rms + 50;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void recordLoop() {

        try {
            volume = 0.0D;
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord audio = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audio.startRecording();

            // getMinBufferSize is in bytes and each sample takes two, hence half as many shorts.
            buffer = new short[bufferSize / 2];
            while (recording) {
                audio.read(buffer, 0, bufferSize / 2);
                computeVolume();
            }
            audio.stop();
            audio.release();
        } catch (Exception e) {
            Log.w("FLocker.Core", "Failed to play unlock sound: ", e);
        }

    }

    public final void reset() {
        recording = false;
        volume = 0.0D;
    }

    public final void stop() {
        try {
            recording = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final double getVolume() {
        return volume;
    }

    public final boolean isRecording() {
        return recording;
    }

    public final void start() {
        recording = true;
    }
}
