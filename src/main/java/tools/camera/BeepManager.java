/*
 * Gives capture feedback with a 150 ms tone on the music stream and a 200 ms vibration. If the
 * tone generator cannot be created, the beep falls back to vibration alone. close releases the
 * tone generator, after which a beep only vibrates.
 */
package tools.camera;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * A short beep and vibration to tell the user that a capture succeeded.
 */
public class BeepManager {
    private final Activity mActivity;
    private ToneGenerator mToneGenerator;

    public BeepManager(Activity activity) {
        mActivity = activity;
        // Lets this activity's volume keys adjust the stream that the tone plays on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        try {
            // 80 is the tone volume on ToneGenerator's 0 to 100 scale.
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        } catch (RuntimeException e) {
            // no audio output: vibrate only
            e.printStackTrace();
        }
    }

    public void playBeepSoundAndVibrate() {
        if (mToneGenerator != null) {
            mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService may return null on a device without a vibrator, so that case is
        // skipped.
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    public void close() {
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }
}
