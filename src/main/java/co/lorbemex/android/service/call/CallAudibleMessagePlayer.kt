/*
 * Plays a call's hold audio in a fixed order: a connecting clip, then optionally a recording clip,
 * then wait music. All three are downloaded into the cache directory as soon as the object is
 * built. Playback and downloads run independently and meet through shared state: playbackState
 * holds the sequence stage, and connectingStatus, recordingStatus and waitingStatus hold each
 * clip's download state. Each tryToPlay method is called both when its stage begins and when its
 * download ends, and it acts only once both have happened, so whichever comes last starts the
 * clip. start() opens the sequence, completePlayback() hands over to the wait music and notifies
 * completionListener, and stop() ends it.
 */
package co.lorbemex.android.service.call

import android.content.Context
import android.webkit.URLUtil
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.audiblemessage.usecase.GetAudibleMessages
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.common.audio.AudioPlayer
import co.lorbemex.android.common.util.NetworkUtil
import java.io.File

/**
 * CallAudibleMessagePlayer play audible messages in a separate logic
 */
internal class CallAudibleMessagePlayer(context: Context, useCaseHandler: UseCaseHandler,
                                        getAudibleMessages: GetAudibleMessages) {

    private val context: Context
    private val audioPlayer: AudioPlayer
    /**
     * Sequence stage, using the constants in order: 1 not started, 2 connecting clip, 3 recording
     * clip, 4 wait music, 5 ended. Each tryToPlay method checks for its own stage, so after stop()
     * sets 5, later download callbacks do nothing.
     */
    private var playbackState: Int

    companion object {
        private const val PLAYBACK_STATE_CONNECTING = 1
        private const val PLAYBACK_STATE_RECORDING = 2
        private const val PLAYBACK_STATE_WAITING = 3
        private const val PLAYBACK_STATE_COMPLETED = 4
        private const val PLAYBACK_STATE_ENDED = 5

        private const val CHECK_INTERVAL_MILLIS = 300000
    }

    private var connectingAudioUrl: String? = null
    private var connectingAudioFile: String? = null
    /**
     * Download state of the connecting clip, reusing the same constants with another meaning: 1
     * not requested, 2 downloading, 3 file ready, 4 failed or no message list. The recording and
     * waiting statuses follow the same scheme.
     */
    private var connectingStatus: Int = PLAYBACK_STATE_CONNECTING

    private var recordingAudioUrl: String? = null
    private var recordingAudioFile: String? = null
    private var recordingStatus: Int = PLAYBACK_STATE_CONNECTING

    private var waitingAudioUrl: String? = null
    private var waitingAudioFile: String? = null
    /**
     * Local path of the downloaded wait music, whether it came from the company URL or the default
     * URL.
     */
    private var globalWaitMusicFile: String? = null
    private var waitingStatus: Int = PLAYBACK_STATE_CONNECTING

    /**
     * Read only when the connecting stage ends. When false, the sequence jumps from the connecting
     * clip to the wait music and the recording clip is never played, though it is still
     * downloaded.
     */
    var playRecording: Boolean = false

    var completionListener: OnCompletionListener? = null

    init {
        this.context = context.applicationContext
        playbackState = PLAYBACK_STATE_CONNECTING
        audioPlayer = AudioPlayer()

        // The message list is fetched at construction, so downloads may already be under way or
        // finished when start() is called.
        useCaseHandler.execute(getAudibleMessages, GetAudibleMessages.RequestValues(false),
                object : UseCase.UseCaseCallback<GetAudibleMessages.ResponseValue> {
                    override fun onSuccess(response: GetAudibleMessages.ResponseValue) {
                        val audibleMessages = response.audibleMessages

                        // Connecting audio
                        connectingAudioUrl = audibleMessages.connectingMessage.url
                        // Recording audio
                        recordingAudioUrl = audibleMessages.recordingMessage.url

                        // Waiting audio
                        val companyWaitMusic = audibleMessages.companyWaitMusic
                        // Company wait music is used when present; otherwise the default wait
                        // music URL is used.
                        waitingAudioUrl = companyWaitMusic?.url ?: audibleMessages.defaultWaitMusic.url

                        // While the status is 1 or 2, tryToPlayConnectingAudioFile does nothing,
                        // so a start() during the download leaves the clip to this download's
                        // callback.
                        connectingStatus = PLAYBACK_STATE_RECORDING
                        val connectingFileName = URLUtil.guessFileName(connectingAudioUrl, null, null)
                        val connectingFilePath = File(this@CallAudibleMessagePlayer.context.getApplicationContext().getCacheDir().getAbsolutePath(), connectingFileName).getAbsolutePath()
                        NetworkUtil.downloadFile(connectingAudioUrl!!, connectingFilePath, 10000, object : TaskCallback<String> {
                            override fun onTaskSuccess(fileName: String) {
                                connectingAudioFile = fileName
                                connectingStatus = PLAYBACK_STATE_WAITING
                                tryToPlayConnectingAudioFile()
                            }

                            override fun onTaskFailure() {
                                // A failed download is marked 4, and the call below then skips the
                                // clip and moves the sequence on, but only if the connecting stage
                                // is active.
                                connectingStatus = PLAYBACK_STATE_COMPLETED
                                tryToPlayConnectingAudioFile()
                            }
                        })

                        recordingStatus = PLAYBACK_STATE_RECORDING
                        val recordingFileName = URLUtil.guessFileName(recordingAudioUrl, null, null)
                        val recordingFilePath = File(this@CallAudibleMessagePlayer.context.getApplicationContext().getCacheDir().getAbsolutePath(), recordingFileName).getAbsolutePath()
                        NetworkUtil.downloadFile(recordingAudioUrl!!, recordingFilePath, 10000, object : TaskCallback<String> {
                            override fun onTaskSuccess(fileName: String) {
                                recordingAudioFile = fileName
                                recordingStatus = PLAYBACK_STATE_WAITING
                                // Plays only if the sequence has already reached stage 3;
                                // otherwise the clip waits for the connecting stage to end.
                                tryToPlayRecordingAudioFile()
                            }

                            override fun onTaskFailure() {
                                recordingStatus = PLAYBACK_STATE_COMPLETED
                                tryToPlayRecordingAudioFile()
                            }
                        })

                        waitingStatus = PLAYBACK_STATE_RECORDING
                        val waitingFileName = URLUtil.guessFileName(waitingAudioUrl, null, null)
                        val waitingFilePath = File(this@CallAudibleMessagePlayer.context.getApplicationContext().getCacheDir().getAbsolutePath(), waitingFileName).getAbsolutePath()
                        NetworkUtil.downloadFile(waitingAudioUrl!!, waitingFilePath, CHECK_INTERVAL_MILLIS, object : TaskCallback<String> {
                            override fun onTaskSuccess(fileName: String) {
                                globalWaitMusicFile = fileName
                                waitingStatus = PLAYBACK_STATE_WAITING
                                // Starts the wait music only if the earlier clips are done (stage
                                // 4); if they finish later, completePlayback picks up the ready
                                // file.
                                tryToPlayWaitingAudioFile()
                            }

                            override fun onTaskFailure() {
                                waitingStatus = PLAYBACK_STATE_COMPLETED
                                tryToPlayWaitingAudioFile()
                            }
                        })
                    }

                    // Without a message list, all three clips are marked failed. If start()
                    // already ran, the sequence falls through stages 3 and 4 to 5 at once and the
                    // listener fires; otherwise start() does this later.
                    override fun onError() {
                        connectingStatus = PLAYBACK_STATE_COMPLETED
                        recordingStatus = PLAYBACK_STATE_COMPLETED
                        waitingStatus = PLAYBACK_STATE_COMPLETED

                        tryToPlayConnectingAudioFile()
                    }
                })
    }

    /**
     * The call waits for an agent: the clips play from the connecting one on (each as soon as it is downloaded).
     */
    fun start() {
        // Acts only from stage 1, so repeated calls and calls after stop() do nothing.
        if (playbackState == PLAYBACK_STATE_CONNECTING) {
            playbackState = PLAYBACK_STATE_RECORDING
            tryToPlayConnectingAudioFile()
        }
    }

    /**
     * An agent answered or the call ended: whatever plays stops, and nothing plays after.
     */
    fun stop() {
        playbackState = PLAYBACK_STATE_ENDED
        audioPlayer.mediaPlayer?.let { if (it.isPlaying) it.stop(); it.release() }
        audioPlayer.mediaPlayer = null
    }

    private fun completePlayback() {
        // Stage 4 must be set first because the wait music step checks for it. If the music is not
        // downloaded yet, its download callback starts it later.
        playbackState = PLAYBACK_STATE_COMPLETED
        tryToPlayWaitingAudioFile()

        // The listener is told after the wait music attempt, whether or not any music started.
        completionListener?.onCompletion()
    }

    private fun tryToPlayConnectingAudioFile() {
        if (playbackState != PLAYBACK_STATE_RECORDING) {
            return
        }

        // Success and failure of playback lead on the same way, so a broken clip never stalls the
        // sequence.
        if (connectingStatus == PLAYBACK_STATE_WAITING) {
            audioPlayer.playAudio(connectingAudioFile, false, object : TaskCallback<Void?> {
                override fun onTaskSuccess(result: Void?) {
                    // Stage 3 must be set before tryToPlayRecordingAudioFile, which returns unless
                    // the stage is 3.
                    playbackState = PLAYBACK_STATE_WAITING

                    // Example: with playRecording false, the state goes from 2 to 3 to 4 inside
                    // this callback, and the recording clip is skipped.
                    if (playRecording) {
                        tryToPlayRecordingAudioFile()
                    } else {
                        completePlayback()
                    }
                }

                override fun onTaskFailure() {
                    playbackState = PLAYBACK_STATE_WAITING

                    if (playRecording) {
                        tryToPlayRecordingAudioFile()
                    } else {
                        completePlayback()
                    }
                }
            })
        } else if (connectingStatus == PLAYBACK_STATE_COMPLETED) {
            // A failed download skips the clip at once. For status 1 or 2 nothing happens here,
            // and the download callback calls back in.
            playbackState = PLAYBACK_STATE_WAITING

            if (playRecording) {
                tryToPlayRecordingAudioFile()
            } else {
                completePlayback()
            }
        }
    }

    private fun tryToPlayRecordingAudioFile() {
        // Stage 3 is reached only when the connecting clip is done or skipped; a recording
        // download that finishes earlier waits here for that.
        if (playbackState != PLAYBACK_STATE_WAITING) {
            return
        }

        if (recordingStatus == PLAYBACK_STATE_WAITING) {
            audioPlayer.playAudio(recordingAudioFile, false, object : TaskCallback<Void?> {
                override fun onTaskSuccess(result: Void?) {
                    completePlayback()
                }

                override fun onTaskFailure() {
                    completePlayback()
                }
            })
        } else if (recordingStatus == PLAYBACK_STATE_COMPLETED) {
            completePlayback()
        }
    }

    private fun tryToPlayWaitingAudioFile() {
        // Reached from completePlayback and from the wait music download callback; only a call
        // that finds stage 4 does anything.
        if (playbackState != PLAYBACK_STATE_COMPLETED) {
            return
        }

        // When waitingAudioFile is set, it is streamed first, and the downloaded wait music serves
        // as the fallback if streaming fails.
        val companyWaitMusicFile = waitingAudioFile
        if (companyWaitMusicFile != null) {
            audioPlayer.streamAudio(companyWaitMusicFile, object : TaskCallback<Void?> {
                override fun onTaskSuccess(result: Void?) {
                    // Stage 5 is terminal: start() and every tryToPlay method do nothing from here
                    // on.
                    playbackState = PLAYBACK_STATE_ENDED
                }

                override fun onTaskFailure() {
                    if (waitingStatus == PLAYBACK_STATE_WAITING) {
                        audioPlayer.playAudio(globalWaitMusicFile, true, object : TaskCallback<Void?> {
                            override fun onTaskSuccess(result: Void?) {
                                playbackState = PLAYBACK_STATE_ENDED
                            }

                            override fun onTaskFailure() {
                                playbackState = PLAYBACK_STATE_ENDED
                            }
                        })
                    } else if (waitingStatus == PLAYBACK_STATE_COMPLETED) {
                        playbackState = PLAYBACK_STATE_ENDED
                    }
                }
            })
        } else {
            // Status 3 plays the downloaded file, and 4 ends the sequence with no music. Status 1
            // or 2 leaves stage 4 in place, so the download callback calls this method again.
            if (waitingStatus == PLAYBACK_STATE_WAITING) {
                audioPlayer.playAudio(globalWaitMusicFile, true, object : TaskCallback<Void?> {
                    override fun onTaskSuccess(result: Void?) {
                        playbackState = PLAYBACK_STATE_ENDED
                    }

                    override fun onTaskFailure() {
                        playbackState = PLAYBACK_STATE_ENDED
                    }
                })
            } else if (waitingStatus == PLAYBACK_STATE_COMPLETED) {
                playbackState = PLAYBACK_STATE_ENDED
            }
        }
    }

    interface OnCompletionListener {
        fun onCompletion()
    }
}
