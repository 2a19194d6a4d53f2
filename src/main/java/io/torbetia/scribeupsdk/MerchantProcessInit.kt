/*
 * Sets up the app process when the system creates this content provider. It starts Datadog
 * logging, then the SDK cleanup manager, then gives WebView a "merchant" data-directory suffix.
 * Logging and cleanup share one try block, so a failure in either one skips the rest of that block
 * and is reported only through FullStory. The WebView step runs whether that block succeeds or
 * fails. The query, insert, update, delete and getType overrides return null or zero, so the
 * provider serves no data.
 */
package io.torbetia.scribeupsdk

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import com.fullstory.FS
import io.torbetia.scribeupsdk.util.DDSite
import io.torbetia.scribeupsdk.util.DatadogBootstrap
import io.torbetia.scribeupsdk.util.SDKCleanupManager
import io.torbetia.scribeupsdk.util.TorbeTiaDDConfig
import io.torbetia.scribeupsdk.util.TorbeTiaLog

/**
 * ContentProvider that initializes logging and WebView configuration in the merchant app's process.
 * 
 * This class runs in the main/merchant process and ensures that logging is available
 * before any WebView components are initialized.
 */
class MerchantProcessInit : ContentProvider() {
    
    override fun onCreate(): Boolean {
        val context = context
        // When context is null, only a FullStory warning is written. Execution still continues to
        // the WebView step below.
        if (context != null) {
            try {
                // Initialize Datadog logging for merchant process
                DatadogBootstrap.initialize(
                    context,
                    TorbeTiaDDConfig(
                        "YOUR_DATADOG_CLIENT_TOKEN",
                        DDSite.US5,
                        "production"
                    )
                )
                
                TorbeTiaLog.log(
                    "Datadog initialized successfully in merchant process",
                    attributes = mapOf("evt_id" to "MPI_020_a")
                )

                // Now we can log with TorbeTiaLog
                TorbeTiaLog.log(
                    "Merchant process initialization starting",
                    attributes = mapOf(
                        "evt_id" to "MPI_010_a",
                        "androidVersion" to Build.VERSION.SDK_INT.toString(),
                        "processName" to "merchant"
                    )
                )
                
                // Initialize SDK cleanup manager
                SDKCleanupManager.init(context)
                TorbeTiaLog.log(
                    "SDK cleanup manager initialized successfully",
                    attributes = mapOf("evt_id" to "MPI_030_a")
                )
                
            } catch (e: Exception) {
                // If logging initialization fails, use FullStory as fallback
                FS.log_e("MerchantProcessInit", "Failed to initialize logging/cleanup: ${e.message}", e)
            }
        } else {
            FS.log_w("MerchantProcessInit", "Context is null during merchant process init")
        }
        
        try {
            // This must run before any WebView is created in the process; otherwise it throws
            // IllegalStateException, which the next catch handles. Running it here, during
            // provider creation, happens before the app's own code starts.
            WebView.setDataDirectorySuffix("merchant")
            TorbeTiaLog.log(
                "WebView data directory suffix set successfully",
                attributes = mapOf("evt_id" to "MPI_040_a", "suffix" to "merchant")
            )
        } catch (e: IllegalStateException) {
            // WebView may already be initialized, which is okay
            TorbeTiaLog.log(
                "WebView already initialized, data directory suffix not applied: ${e.message}",
                level = TorbeTiaLog.Level.WARN,
                attributes = mapOf("evt_id" to "MPI_050_a", "error" to (e.message ?: "Unknown error"))
            )
        } catch (e: Exception) {
            // Any other exception is logged at ERROR level with its class name. It does not stop
            // the method.
            TorbeTiaLog.log(
                "Unexpected error setting WebView data directory: ${e.message}",
                level = TorbeTiaLog.Level.ERROR,
                attributes = mapOf(
                    "evt_id" to "MPI_060_a", 
                    "error" to (e.message ?: "Unknown error"),
                    "errorType" to e::class.simpleName
                )
            )
        }
        
        TorbeTiaLog.log(
            "Merchant process initialization completed successfully",
            attributes = mapOf("evt_id" to "MPI_080_a")
        )
        
        // Returns true whether setup succeeded or failed, so the provider always counts as
        // created.
        return true
    }

    
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null
    
    override fun getType(uri: Uri): String? = null
    
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
