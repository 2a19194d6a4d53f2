/*
 * Serves as a function over a barcode list: logs the count, then passes the converted list and a
 * found flag to the callback.
 */
package com.dalratix.docv.capturesdk.core.extractor

import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger

class BarcodeResultHandler(
    val resultCallback: BarcodeResultCallback
) : (List<SDBarcode>) -> Unit {

    override fun invoke(barcodes: List<SDBarcode>) {
        val logMessage = "${barcodes.size} barcodes detected in image"
        Logger.log("SDLT_BR_MLK", logMessage, LogLevel.D, null)
        // Runs on an empty list too, reporting isBarcodeFound as false.
        resultCallback.onResult(
            result = BarcodeConverter.convert(barcodes),
            isBarcodeFound = barcodes.isNotEmpty()
        )
    }
}
