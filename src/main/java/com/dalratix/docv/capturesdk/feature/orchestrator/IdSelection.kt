/*
 * Orchestrator state holding one IdType, printed under the IDSelection label.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator

data class IdSelection(
    val type: IdType
): OrchestratorState() {
    override fun toString(): String = "IDSelection(type=$type)"
}
