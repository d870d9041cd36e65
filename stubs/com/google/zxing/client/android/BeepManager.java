// Stand-in for the barcode scanner's BeepManager: beeps and vibrates once a code is decoded.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

public final class BeepManager {
    private final Activity activity;
    private final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ignores the beep and vibrate settings that zxing's own BeepManager checks.
     */
    public void playBeepSoundAndVibrate() {
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
    }
}
