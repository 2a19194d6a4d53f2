package com.dalratix.docv.capturesdk.feature.orchestrator

import okhttp3.MultipartBody

/**
 * Equality uses documentBody only, so the custom hash stays consistent with it.
 */
data class UnstructuredStep(
    val documentBody: MultipartBody.Part,
): OrchestratorState() {
    // Metrics data is always absent for this step; it contributes 0 to the hash
    override fun hashCode(): Int = documentBody.hashCode() * 31

    /**
     * Prints metricsData=null so output lines up with the other step classes.
     */
    override fun toString(): String = "Unstructured(documentBody=$documentBody, metricsData=" + null + ")"
}
