package com.dalratix.docv.capturesdk.feature.orchestrator

/**
 * One step of the flow sent to the server: a submission, or a move of the flow itself.
 */
abstract class OrchestratorState

/** Loads the module the server's flow stands at. */
object LoadModuleState : OrchestratorState()

/** Consent given (true) or declined (false). */
data class ToggleState(val enabled: Boolean) : OrchestratorState()

/** Moves past a transition screen. */
object ResetState : OrchestratorState()

/** Ends the flow with no call. */
object FinishedState : OrchestratorState()

enum class IdType(private val wireName: String) {
    LICENSE("license"),
    PASSPORT("passport");

    fun value(): String = wireName
}
