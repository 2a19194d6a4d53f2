/*
 * Relays audio focus changes during a call to a Listener and gives focus back through
 * AudioManager. onAudioFocusChange turns full and transient gains into onFocusGained and full and
 * transient losses into onFocusLost, and only logs the ducking variants. abandonFocus acts only
 * while focusRequested is set, and it releases focus on a background thread.
 */
package co.lorbemex.android.common.audio;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import co.lorbemex.android.libs.logger.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class handles audio focus during a call. Once the audio focus is lost or gained, this
 * will notify the {@link Listener}.
 */

public class CallAudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    public final AudioManager audioManager;
    /**
     * Used to abandon focus on API 26 and above; older versions abandon by listener instead.
     */
    public AudioFocusRequest focusRequest;
    public final Listener listener;

    /**
     * Gate for abandonFocus; it is cleared on the background thread once focus has been given
     * back.
     */
    public boolean focusRequested;

    public interface Listener {
        void onFocusLost();

        void onFocusGained();
    }

    public CallAudioFocusManager(Context context, Listener listener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The manager stays null when the service is missing, and abandonFocus then does nothing.
        if (this.audioManager == null) {
            Logger.warning("Audio is not available on this device");
        }
        this.listener = listener;
    }

    public void abandonFocus() {
        if (this.audioManager == null) return;

        if (this.focusRequested) {
            // Each call creates a new single-thread executor to run the release off the caller's
            // thread; shutting it down right after submitting lets the queued task finish and then
            // ends the thread.
            ExecutorService exec = Executors.newSingleThreadExecutor();

            exec.execute(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        audioManager.abandonAudioFocusRequest(focusRequest);
                    } else {
                        audioManager.abandonAudioFocus(CallAudioFocusManager.this);
                    }
                    // Cleared only after the abandon call, so a second abandonFocus made before
                    // this task runs still sees the flag set and submits another release.
                    focusRequested = false;
                }
            });

            exec.shutdown();
        }
    }

    // AudioManager.OnAudioFocusChangeListener implementation
    //

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Values not listed here, such as AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE, fall through with
        // no effect.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.discard("Audio focus change: AUDIOFOCUS_GAIN", new Object[0]);
                this.listener.onFocusGained();
                break;

            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                Logger.discard("Audio focus change: AUDIOFOCUS_GAIN_TRANSIENT", new Object[0]);
                this.listener.onFocusGained();
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.discard("Audio focus change: AUDIOFOCUS_LOSS", new Object[0]);
                this.listener.onFocusLost();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Logger.discard("Audio focus change: AUDIOFOCUS_LOSS_TRANSIENT", new Object[0]);
                this.listener.onFocusLost();
                break;

            // A ducking loss only logs; the listener is not told and the call keeps going.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.discard("Audio focus change: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK", new Object[0]);
                break;

            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                Logger.discard("Audio focus change: AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK", new Object[0]);
                break;
        }
    }
}
