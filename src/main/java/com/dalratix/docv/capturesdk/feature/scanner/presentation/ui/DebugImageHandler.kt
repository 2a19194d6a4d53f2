/*
 * Handles image-mode and bitmap pairs from the scanner. In DEBUG mode it shows the bitmap in the
 * fragment's debug image view, or logs an error when the bitmap is null or flagged as recycled.
 * Every other mode only writes a debug log line.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.graphics.Bitmap
import android.view.View
import com.fullstory.FS
import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.feature.scanner.data.ImageMode

internal class DebugImageHandler(private val fragment: ScannerFragment): kotlin.jvm.functions.Function1<Pair<ImageMode, Bitmap?>, Unit> {
    override fun invoke(result: Pair<ImageMode, Bitmap?>) {
        when (result.first) {

            ImageMode.DEBUG -> {
                when {
                    // Null is tested first, and a bitmap failing either test is logged and never
                    // given to the view.
                    result.second == null || FS.bitmap_isRecycled(result.second) -> {
                        Logger.log(
                            "SDLT_SF",
                            "recycled bitmap received in debugScanStageCallback",
                            LogLevel.E,
                            null
                        )
                    }
                    result.second != null -> {
                        Logger.d("SDLT_SF", "showDebugImage")
                        // The binding is dereferenced with !!, so a call after the fragment's view
                        // is destroyed throws.
                        fragment._binding!!.debugImage.visibility = View.VISIBLE
                        fragment._binding!!.debugImage.setImageBitmap(null)
                        fragment._binding!!.debugImage.setImageBitmap(result.second)
                    }
                    else -> {
                        Logger.d("SDLT_SF", "calling hideDebugImage")
                        Logger.d("SDLT_SF", "hideDebugImage")
                        fragment._binding!!.debugImage.setImageBitmap(null)
                        fragment._binding!!.debugImage.visibility = View.GONE

                    }
                }

            }
            else -> Logger.log("SDLT_SF", "else hit in setupDebugImageCallback", LogLevel.D, null)
        }
    }
}
