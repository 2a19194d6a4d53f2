/*
 * Orchestrator state holding a document multipart part and an optional metrics part, printed under
 * the Selfie label.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator

import okhttp3.MultipartBody

data class SelfieStep(
    val documentBody: MultipartBody.Part,
    val metricsData: MultipartBody.Part?
): OrchestratorState() {
    override fun toString(): String = "Selfie(documentBody=$documentBody, metricsData=$metricsData)"
}
