// Stand-in for the logging service's SDK core (not served by the registries here): initialize only records that
// it ran; nothing is sent anywhere.
package com.datadog.android

import android.content.Context
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.privacy.TrackingConsent

object Datadog {
    @Volatile
    var isInitialized = false
        private set

    @JvmStatic
    fun initialize(context: Context, configuration: Configuration, trackingConsent: TrackingConsent): Any? {
        isInitialized = true
        return this
    }
}

enum class DatadogSite { US1, US3, US5, EU1, AP1 }
