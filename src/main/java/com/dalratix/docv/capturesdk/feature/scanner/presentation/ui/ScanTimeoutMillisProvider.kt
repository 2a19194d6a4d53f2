/*
 * Chooses the scan timeout from the scanner component's scan type and several device checks, and
 * returns zero as soon as any one check fails.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.dalratix.docv.capturesdk.common.utils.OPEN_CV_SUPPORTED
import com.dalratix.docv.capturesdk.common.utils.isOldOs
import com.dalratix.docv.capturesdk.common.utils.lowRamDevice
import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent

/** Scan timeout in milliseconds: 20 seconds for non-selfie scans on capable devices, otherwise 0. */
internal class ScanTimeoutMillisProvider(
    private val fragment: ScannerFragment
) : () -> Long {
    override fun invoke(): Long {
        val scannerComponent = fragment.component() as ScannerComponent
        // Example: a non-selfie scan on a non-old OS with enough RAM and OpenCV support gets
        // 20000, while a selfie scan gets 0 regardless of the device.
        return if (
            scannerComponent.scanType != ScanType.SELFIE &&
            !isOldOs() &&
            !lowRamDevice() &&
            OPEN_CV_SUPPORTED
        ) {
            20000L
        } else {
            0
        }
    }
}
