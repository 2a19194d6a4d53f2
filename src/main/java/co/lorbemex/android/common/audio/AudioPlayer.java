/*
 * Plays one audio source at a time through a single MediaPlayer on the voice call stream,
 * releasing any earlier player before creating the next. streamAudio prepares a URL asynchronously
 * with looping and starts it from onPrepared, sending player errors to its callback through
 * onError. playAudio prepares a local file synchronously and starts it at once. Completion and
 * failure are reported to the given TaskCallback.
 */
package co.lorbemex.android.common.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.libs.logger.Logger;

import java.io.File;
import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {
    public MediaPlayer mediaPlayer;

    /**
     * Set only by streamAudio; playAudio leaves the earlier value in place.
     */
    public TaskCallback errorCallback = null;

    public void streamAudio(String url, final TaskCallback callback) {
        // Stops, resets and releases any earlier player, so only one player holds the audio
        // resources.
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        this.mediaPlayer.setOnPreparedListener(null);
        this.mediaPlayer.setOnErrorListener(null);
        this.errorCallback = callback;
        // This instance is registered only for streamed audio; playAudio leaves both listeners
        // null, so its player errors do not reach onError.
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        try {
            this.mediaPlayer.setDataSource(url);
            this.mediaPlayer.setLooping(true);
            // Returns immediately; playback starts in onPrepared once preparation finishes.
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    callback.onTaskSuccess(null);
                }
            });
        } catch (IOException e) {
            callback.onTaskFailure();
            Logger.warningWithThrowable(e, "Failed to stream the audio");
        }
    }

    public void playAudio(String path, boolean isLooping,
                          final TaskCallback callback) {
        File file = new File(path);
        // A missing path or a directory fails at once, before any current player is stopped.
        if (!file.isFile()) {
            Logger.warning("File not exists %s", path);
            callback.onTaskFailure();
            return;
        }

        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        this.mediaPlayer.setOnPreparedListener(null);
        this.mediaPlayer.setOnErrorListener(null);
        try {
            this.mediaPlayer.setDataSource(file.getAbsolutePath());
            // Prepared synchronously, so start can follow directly; looping is set only after
            // preparation here.
            this.mediaPlayer.prepare();
            this.mediaPlayer.setLooping(isLooping);
            this.mediaPlayer.start();
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    callback.onTaskSuccess(null);
                }
            });
        } catch (IOException e) {
            callback.onTaskSuccess(null);
            Logger.warningWithThrowable(e, "Failed to play the audio %s", path);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Releases the failed player and clears the field before reporting, so the next play call
        // creates a fresh player.
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        if (errorCallback != null) {
            errorCallback.onTaskFailure();
        }
        // Returning false tells MediaPlayer the error was not handled here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the player held in the field, not the one passed in.
        this.mediaPlayer.start();
    }
}
