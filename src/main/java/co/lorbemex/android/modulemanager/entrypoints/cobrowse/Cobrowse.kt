/*
 * Defines a cobrowse entry point whose default methods do nothing beyond logging a debug line
 * through FS.log_d, returning false or State.INACTIVE, so callers work when no implementation is
 * supplied. The companion object implements the same interface and forwards each of its seven
 * methods to an instance fetched once from EntryPointFactory.provideEntryPoint. Callers therefore
 * invoke methods directly on the type name, such as Cobrowse.isEnabled(). defaultImplementation
 * overrides nothing, so it behaves exactly like these defaults.
 */
package co.lorbemex.android.modulemanager.entrypoints.cobrowse

import android.app.Application
import co.lorbemex.android.modulemanager.EntryPointFactory
import com.fullstory.FS

/**
 * A [Cobrowse] is to get data from the ujet.cobrowse module.
 * Default implementation does nothing to ensure ujet core package works without cobrowse module.
 */
interface Cobrowse {

    /**
     * Check flag for cobrowse is enabled.
     * Default implementation returns false.
     */
    fun isEnabled(): Boolean {
        return false
    }

    /**
     * Create cobrowse session.
     * Default implementation does nothing.
     */
    fun createSession(
        application: Application,
        customData: Map<String, String>,
        sessionStateListener: SessionStateListener,
        onSessionActivationRequest: () -> Unit = {},
        onSessionRemoteControlRequest: () -> Unit = {},
        onSessionCreated: (String) -> Unit = {},
        onSessionCreationError: (Error) -> Unit = {},
        onSessionFullDeviceRequest: () -> Unit = {},
    ) {
        // None of the callbacks or the listener are invoked here, so a caller waiting on
        // onSessionCreated or onSessionCreationError gets no result.
        FS.log_d(
            "CobrowsePlaceholder",
            "This is a placeholder in case cobrowse module is not added as dependency"
        )
    }

    /**
     * This and the other two grant methods ignore requestGranted by default and only log.
     */
    fun grantActivateSessionRequest(requestGranted: Boolean) {
        FS.log_d(
            "CobrowsePlaceholder",
            "This is a placeholder in case cobrowse module is not added as dependency"
        )
    }

    fun grantFullDeviceRequest(requestGranted: Boolean) {
        FS.log_d(
            "CobrowsePlaceholder",
            "This is a placeholder in case cobrowse module is not added as dependency"
        )
    }

    fun grantRemoteControlRequest(requestGranted: Boolean) {
        FS.log_d(
            "CobrowsePlaceholder",
            "This is a placeholder in case cobrowse module is not added as dependency"
        )
    }

    /**
     * Get session state.
     * Default implementation returns [State.INACTIVE]
     */
    fun getSessionState(): State {
        return State.INACTIVE
    }

    /**
     * Stop current session.
     * Default implementation does nothing.
     */
    fun stopSession(callback: (Error) -> Unit) {
        FS.log_d(
            "CobrowsePlaceholder",
            "This is a placeholder in case cobrowse module is not added as dependency"
        )
    }

    /**
     * Values returned by getSessionState and passed to SessionStateListener; the interface
     * defaults only ever report INACTIVE.
     */
    enum class State {
        INACTIVE,
        PENDING,
        ACTIVE
    }

    /**
     * Passed to createSession; the default createSession never calls it, so no state updates
     * arrive from the defaults.
     */
    interface SessionStateListener {
        fun onSessionStateUpdated(state: Cobrowse.State)
    }

    companion object : Cobrowse {
        // Resolved on first use and forwarded every call to.
        private val instance: Cobrowse by lazy { EntryPointFactory.provideEntryPoint(Cobrowse::class.java) }

        // Implementation that only uses the interface's placeholder behaviour.
        internal val defaultImplementation: Cobrowse = object : Cobrowse {}

        /**
         * The override cannot redeclare defaults, but Kotlin carries them over from the interface,
         * so callers of Cobrowse.createSession may still omit the five callbacks.
         */
        override fun createSession(
            application: Application,
            customData: Map<String, String>,
            sessionStateListener: SessionStateListener,
            onSessionActivationRequest: () -> Unit,
            onSessionRemoteControlRequest: () -> Unit,
            onSessionCreated: (String) -> Unit,
            onSessionCreationError: (Error) -> Unit,
            onSessionFullDeviceRequest: () -> Unit,
        ) {
            // Arguments are positional, so this order must match the interface's parameter order;
            // swapping two () -> Unit callbacks would still compile but route requests to the
            // wrong handler.
            instance.createSession(
                application,
                customData,
                sessionStateListener,
                onSessionActivationRequest,
                onSessionRemoteControlRequest,
                onSessionCreated,
                onSessionCreationError,
                onSessionFullDeviceRequest
            )
        }

        /**
         * The first call to any forwarding method triggers the lazy lookup; Kotlin's default lazy
         * mode is synchronized, so concurrent first calls resolve the instance only once.
         */
        override fun getSessionState(): State {
            return instance.getSessionState()
        }

        override fun grantActivateSessionRequest(requestGranted: Boolean) {
            instance.grantActivateSessionRequest(requestGranted)
        }

        override fun grantFullDeviceRequest(requestGranted: Boolean) {
            instance.grantFullDeviceRequest(requestGranted)
        }

        override fun grantRemoteControlRequest(requestGranted: Boolean) {
            instance.grantRemoteControlRequest(requestGranted)
        }

        override fun isEnabled(): Boolean {
            return instance.isEnabled()
        }

        override fun stopSession(callback: (Error) -> Unit) {
            // The callback is only handed on; whether it runs depends on the resolved instance,
            // and the default stopSession never invokes it.
            instance.stopSession(callback)
        }
    }
}
