package com.brilezo.lock.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Ringer mode and music volume, for the quick settings panel.
 */
public final class AudioHelper {

    private AudioHelper() {
    }

    /** AudioManager.RINGER_MODE_SILENT (0), _VIBRATE (1) or _NORMAL (2). */
    public static int getRingerMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    /** Sets the music stream to the given fraction (0..1) of its maximum. */
    public static void setMusicVolume(Context context, float fraction) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Rounds to the nearest step. With a maximum of 15, a fraction of 0.5 gives 7.5, which
        // rounds to 8. Flags 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(max * fraction), 0);
    }
}
