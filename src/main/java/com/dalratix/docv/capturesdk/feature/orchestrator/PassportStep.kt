/*
 * Orchestrator state holding a document multipart part and an optional metrics part, printed under
 * the Passport label.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator

import okhttp3.MultipartBody

data class PassportStep(
    val documentBody: MultipartBody.Part,
    val metricsData: MultipartBody.Part?
): OrchestratorState() {
    override fun toString(): String = "Passport(documentBody=$documentBody, metricsData=$metricsData)"
}
