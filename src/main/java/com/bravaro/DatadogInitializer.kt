package com.bravaro

import android.content.Context
import com.datadog.reactnative.DdSdkNativeInitialization
import com.fullstory.FS

/**
 * Invokes the Datadog SDK's static `initFromNative(Context)` reflectively,
 * logging and skipping the call if it fails.
 */
object DatadogInitializer {

    fun initDatadog(context: Context) {
        initDatadogReflectively(context)
    }

    private fun initDatadogReflectively(context: Context) {
        try {
            // getMethod finds only a public method, and invoke with a null receiver requires it to
            // be static. Exceptions thrown inside the method arrive wrapped and are caught below.
            DdSdkNativeInitialization::class.java
                .getMethod("initFromNative", Context::class.java)
                .invoke(null, context)
        } catch (e: ClassNotFoundException) {
            // Datadog SDK is not available; skip silently.
        } catch (e: Exception) {
            // Logged as a warning under the "MainApplication" tag. Application startup continues
            // without Datadog.
            FS.log_w("MainApplication", "Datadog native init skipped: ${e.message}", e)
        }
    }
}
