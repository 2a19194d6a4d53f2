package cobrowse

import android.app.Application
import co.lorbemex.android.modulemanager.Configurable
import co.lorbemex.android.modulemanager.ConfigurationParameters
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse
import java.util.UUID

/**
 * Stands for the co-browse module (a hosted remote-control service that cannot be had here): enabled when the
 * host app set a licence key; a session starts (pending, then active with a session code once granted) and
 * stops. No screen is shared.
 */
class LocalCobrowseModule : Configurable {
    override fun configure(configurationsMap: Map<String, Any>) {
        if (configurationsMap.containsKey(ConfigurationParameters.COBROWSE_API_KEY.name) &&
            EntryPointFactory.provideEntryPoints(Cobrowse::class.java).isEmpty()
        ) {
            EntryPointFactory.registerEntryPoint(Cobrowse::class.java, Session)
        }
    }

    object Session : Cobrowse {
        private var state = Cobrowse.State.INACTIVE
        private var listener: Cobrowse.SessionStateListener? = null
        private var onCreated: (String) -> Unit = {}

        override fun isEnabled(): Boolean = true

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
            listener = sessionStateListener
            onCreated = onSessionCreated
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

        override fun getSessionState(): Cobrowse.State = state

        override fun stopSession(callback: (Error) -> Unit) {
            update(Cobrowse.State.INACTIVE)
        }

        private fun update(newState: Cobrowse.State) {
            state = newState
            listener?.onSessionStateUpdated(newState)
        }
    }
}
