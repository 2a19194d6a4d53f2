// Stands for the co-browse module (a hosted remote-control service that cannot be had here): enabled when the
// host app set a licence key; a session starts (pending, then active with a session code once granted) and
// stops. No screen is shared.
package cobrowse

import android.app.Application
import co.lorbemex.android.modulemanager.Configurable
import co.lorbemex.android.modulemanager.ConfigurationParameters
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse
import java.util.UUID

class LocalCobrowseModule : Configurable {
    override fun configure(configurationsMap: Map<String, Any>) {
        // The module is on the class path either way; it works once the host app set a licence key.
        Session.enabled = configurationsMap.containsKey(ConfigurationParameters.COBROWSE_API_KEY.name)
        if (EntryPointFactory.provideEntryPoints(Cobrowse::class.java).isEmpty()) {
            EntryPointFactory.registerEntryPoint(Cobrowse::class.java, Session)
        }
    }

    object Session : Cobrowse {
        private var state = Cobrowse.State.INACTIVE
        private var listener: Cobrowse.SessionStateListener? = null
        private var onCreated: (String) -> Unit = {}
        private var onRemoteControlRequest: () -> Unit = {}

        /** Whether the user let the agent control the app. */
        var remoteControl = false
            private set

        internal var enabled = false

        override fun isEnabled(): Boolean = enabled

        override fun createSession(
            application: Application,
            customData: Map<String, String>,
            sessionStateListener: Cobrowse.SessionStateListener,
            onSessionActivationRequest: () -> Unit,
            onSessionRemoteControlRequest: () -> Unit,
            onSessionCreated: (String) -> Unit,
            onSessionCreationError: (Error) -> Unit,
            onSessionFullDeviceRequest: () -> Unit,
        ) {
            if (!enabled) return onSessionCreationError(Error("No co-browse licence key set"))
            listener = sessionStateListener
            onCreated = onSessionCreated
            onRemoteControlRequest = onSessionRemoteControlRequest
            update(Cobrowse.State.PENDING)
            onSessionActivationRequest()
        }

        override fun grantActivateSessionRequest(requestGranted: Boolean) {
            if (state != Cobrowse.State.PENDING) return
            if (requestGranted) {
                update(Cobrowse.State.ACTIVE)
                onCreated(UUID.randomUUID().toString().take(6))
            } else {
                update(Cobrowse.State.INACTIVE)
            }
        }

        /** The agent asks to control the app in the active session. */
        fun requestRemoteControl() {
            if (state == Cobrowse.State.ACTIVE) onRemoteControlRequest()
        }

        override fun grantRemoteControlRequest(requestGranted: Boolean) {
            remoteControl = requestGranted && state == Cobrowse.State.ACTIVE
        }

        override fun getSessionState(): Cobrowse.State = state

        override fun stopSession(callback: (Error) -> Unit) {
            remoteControl = false
            update(Cobrowse.State.INACTIVE)
        }

        private fun update(newState: Cobrowse.State) {
            state = newState
            listener?.onSessionStateUpdated(newState)
        }
    }
}
