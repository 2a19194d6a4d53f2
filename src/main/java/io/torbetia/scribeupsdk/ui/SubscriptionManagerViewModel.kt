/*
 * Turns a map of link parameters into a merchant login screen state. getJob runs on the IO
 * dispatcher and reads the token, job id and env. It rejects any env outside the allowed list, and
 * also dev, then asks the repository for the job status. On a non-null answer it publishes
 * UiState.MerchantLogin through the events StateFlow, and clear resets that flow to Idle. Each
 * step is logged with its own event id.
 */
package io.torbetia.scribeupsdk.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import io.torbetia.scribeupsdk.data.repository.JobRepository
import io.torbetia.scribeupsdk.ui.merchant.toUi
import io.torbetia.scribeupsdk.util.TorbeTiaLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SubscriptionManagerViewModel(
    savedStateHandle: SavedStateHandle,
    internal val jobRepository: JobRepository
) : ViewModel() {


    /**
     * Writable only within the module; it starts at Idle, so a new collector sees Idle until a
     * getJob call succeeds.
     */
    internal val _events = MutableStateFlow<UiState>(UiState.Idle)
    val events: StateFlow<UiState> = _events.asStateFlow()

    /**
     * StateFlow drops a value equal to the current one, so resetting to Idle lets an identical
     * MerchantLogin be delivered again on a later getJob.
     */
    fun clear() {
        _events.value = UiState.Idle
    }
    fun getJob(params: Map<String, String>) {
        // Runs on the IO dispatcher so the repository call stays off the main thread; each
        // return@launch below ends only this coroutine and leaves the state unchanged.
        viewModelScope.launch(Dispatchers.IO) {
            // toString on a missing key yields the text "null", so these values are never null;
            // for env that text then fails the allow-list check.
            val token = params["token"].toString()
            val jobId = params["job_id"].toString()
            val env = params["env"].toString()
            TorbeTiaLog.log("Processing openIris URL", data = mapOf(
                "jobId" to jobId,
                "env" to env,
                "hasToken" to (token.isNotEmpty()).toString(),
                "evt_id" to "SMC_130"
            ))

            // Validate env
            val allowedEnvs = listOf("dev", "alpha", "staging", "demo", "production")
            // Matching is exact and case-sensitive, so "Production" or " demo" is rejected here.
            if (!allowedEnvs.contains(env)) {
                TorbeTiaLog.log("Invalid Environment in openIris URL", TorbeTiaLog.Level.ERROR, mapOf(
                    "env" to env,
                    "allowedEnvs" to allowedEnvs.joinToString(", "),
                    "evt_id" to "SMC_140"
                ))
                return@launch
            }

            // Block dev in production builds
            if (env == "dev" ) {
                // dev passes the allow-list but is stopped here, so only alpha, staging, demo and
                // production reach the repository.
                TorbeTiaLog.log("Development environment attempted in production build", TorbeTiaLog.Level.ERROR, mapOf(
                    "evt_id" to "SMC_150"
                ))
                return@launch
            }

            if (env == "dev" ) {
                TorbeTiaLog.log("Failed to construct base URL", TorbeTiaLog.Level.ERROR, mapOf(
                    "baseURLString" to "dev not allowed in production",
                    "env" to env,
                    "evt_id" to "SMC_160"
                ))
                return@launch
            }
            val baseURLString = "https://$env.api.torbetia.co/api/v1/iris"
            TorbeTiaLog.log("Initializing API controller", data = mapOf(
                "baseURL" to baseURLString,
                "evt_id" to "SMC_170"
            ))

            // Fetch job status
            TorbeTiaLog.log("Fetching job status", data = mapOf(
                "jobId" to jobId,
                "evt_id" to "SMC_180"
            ))

            // A null result means no usable status; the merchant fields below are read only inside
            // the non-null branch.
            val jobStatusResponse = jobRepository.getJobStatus(
                token = token,
                jobId = jobId,
                env = env
            )
            if (jobStatusResponse != null) {
                TorbeTiaLog.log("Successfully retrieved job status", data = mapOf(
                    "jobId" to jobId,
                    "merchantId" to jobStatusResponse.merchant.id,
                    "evt_id" to "SMC_190"
                ))
                val merchantJson = GsonBuilder().create().toJson(jobStatusResponse.merchant)

                TorbeTiaLog.log("Preparing merchant login view", data = mapOf(
                    "merchantUrl" to jobStatusResponse.merchant.sdkLoginUrl,
                    "interceptorsCount" to jobStatusResponse.merchant.interceptors.size.toString(),
                    "removeElementsCount" to (jobStatusResponse.merchant.sdkRemoveElements?.size ?: 0).toString(),
                    "disableLinksCount" to (jobStatusResponse.merchant.sdkDisableLinks?.size ?: 0).toString(),
                    "loggedInChecksCount" to (jobStatusResponse.merchant.sdkLoggedInChecks?.size ?: 0).toString(),
                    "hasUserAgent" to (!jobStatusResponse.merchant.userAgent.isNullOrEmpty()).toString(),
                    "uploadUrlsCount" to (jobStatusResponse.sdkUploads?.size ?: 0).toString(),
                    "evt_id" to "SMC_200"
                ))
                // The merchant is mapped into login data together with the token, job id, env and
                // the optional upload list; setting a MutableStateFlow value from this IO thread
                // is allowed.
                _events.value = UiState.MerchantLogin(jobStatusResponse.merchant.toUi(token, jobId, env, jobStatusResponse.sdkUploads))
            } else {
                // No state is published on failure, so collectors keep seeing the previous value.
                TorbeTiaLog.log("Failed to get job status", TorbeTiaLog.Level.ERROR, mapOf(
                    "jobId" to jobId,
                    "error" to "Job status response was null",
                    "evt_id" to "SMC_220"
                ))
            }
        }
    }
}
