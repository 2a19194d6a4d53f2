// Stands for the VoIP module (a hosted calling service and its audio device, which cannot be had here): a device
// that connects with the call's token and keeps its mute and speaker state. No audio.
package voip

import android.content.Context
import co.lorbemex.android.modulemanager.Configurable
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.call.VoipProvider

class LocalVoipModule : Configurable {
    override fun configure(configurationsMap: Map<String, Any>) {
        if (EntryPointFactory.provideEntryPoints(VoipProvider::class.java).isEmpty()) {
            EntryPointFactory.registerEntryPoint(VoipProvider::class.java, Device)
        }
    }

    object Device : VoipProvider {
        /** The connection of the call in progress, if any. */
        var current: Connection? = null
            private set

        override fun connect(context: Context, token: String): VoipProvider.Connection =
            Connection(token).also { current = it }
    }

    class Connection(val token: String) : VoipProvider.Connection {
        var isConnected = true
            private set
        var isMuted = false
            private set
        var isSpeakerOn = false
            private set

        override fun setMuted(muted: Boolean) {
            isMuted = muted
        }

        override fun setSpeakerOn(speakerOn: Boolean) {
            isSpeakerOn = speakerOn
        }

        override fun disconnect() {
            isConnected = false
        }
    }
}
