package co.lorbemex.android.modulemanager.entrypoints.call

import android.content.Context

/**
 * A VoIP module: connects a call with the token the server gave for it.
 */
interface VoipProvider {
    fun connect(context: Context, token: String): Connection

    interface Connection {
        fun setMuted(muted: Boolean)
        fun setSpeakerOn(speakerOn: Boolean)
        fun disconnect()
    }
}
