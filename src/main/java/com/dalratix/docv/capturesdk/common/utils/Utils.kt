package com.dalratix.docv.capturesdk.common.utils

import android.content.Context
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityManager
import com.dalratix.docv.capturesdk.common.session.SessionManager
import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import com.dalratix.docv.capturesdk.feature.scanner.data.DetectionCallback
import com.dalratix.docv.capturesdk.feature.scanner.data.Dimension
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.AccessibilityCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.hypot
import kotlin.math.max

/** OpenCV's native library is not in this build: the detection runs in the camera stand-in. */
const val OPEN_CV_SUPPORTED = false

object Utils {
    fun isSelfie(scanType: ScanType) = scanType == ScanType.SELFIE

    fun isSelfie(documentType: String) = documentType == "selfie"

    /** The build flavour that feeds recorded frames instead of the camera; this build has none. */
    fun isAutomationFlavor() = false

    /** The document kind the user chose on the document choice. */
    fun getDocSelFacet(): String = SessionManager.docSelFacet ?: ""

    /** Fills [Document_Type] and [Capture_Type] from [scanType] (e.g. license and front) and [Workflow_Id]. */
    fun replacePlaceholders(text: String, scanType: ScanType? = null, workflowId: String? = null): String {
        val name = scanType?.name?.lowercase() ?: ""
        return text.replace("[Document_Type]", name.substringBefore('_'))
            .replace("[Capture_Type]", name.substringAfter('_', "front"))
            .replace("[Workflow_Id]", workflowId ?: "")
    }

    /** Four corners, none outside the frame. */
    fun cornersFound(corners: FloatArray) = corners.size == 8 && corners.all { it >= 0f }
}

fun Context.isTalkBackEnabled(): Boolean =
    (getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isTouchExplorationEnabled

fun isOldOs() = Build.VERSION.SDK_INT < Build.VERSION_CODES.O

fun lowRamDevice() = Runtime.getRuntime().maxMemory() < 256L * 1024 * 1024

/** The texts a detection warning shows. */
interface GetDetectionWarningMessages {
    fun getGuidingMessage(detectionCallback: DetectionCallback): String?
    fun getKeepSteadyMessage(): String
    fun getAdjustLightingMessage(): String
    fun getLowBrightnessMessage(): String
    fun getCornerDetectionFailedMessage(): String
    fun getBlurMessage(): String
    fun getBarcodeNotFoundMessage(): String
}

fun getDetectionWarningMsg(messages: GetDetectionWarningMessages, callback: DetectionCallback): String = when (callback) {
    DetectionCallback.CAPTURING -> messages.getKeepSteadyMessage()
    DetectionCallback.GLARE_DETECTED -> messages.getAdjustLightingMessage()
    DetectionCallback.LOW_BRIGHTNESS -> messages.getLowBrightnessMessage()
    DetectionCallback.CORNER_DETECTION_FAILED -> messages.getCornerDetectionFailedMessage()
    DetectionCallback.BLUR_DETECTED -> messages.getBlurMessage()
    DetectionCallback.BARCODE_NOT_FOUND -> messages.getBarcodeNotFoundMessage()
    else -> messages.getGuidingMessage(callback) ?: ""
}

/** The failure a detection reports, as analytics names it; null for a frame that is fine. */
fun getLastFailure(callback: DetectionCallback): String? = when (callback) {
    DetectionCallback.NOT_PROCESSING, DetectionCallback.CAPTURING, DetectionCallback.READY_FOR_SELFIE_CAPTURE -> null
    else -> callback.name.lowercase()
}

/** The document (corners x0,y0..x3,y3) stands the other way than the guiding box of [viewDimension], by more than [threshold] %. */
fun List<Float>.flipDoc(threshold: Double, viewDimension: Dimension): Boolean {
    if (size < 8) return false
    val width = hypot(this[2] - this[0], this[3] - this[1])
    val height = hypot(this[4] - this[2], this[5] - this[3])
    val upright = height > width * (1 + threshold / 100)
    val lying = width > height * (1 + threshold / 100)
    return if (viewDimension.height > viewDimension.width) lying else upright
}

val View.dimension: Dimension get() = Dimension(width, height)

fun removeNegative(corners: List<Float>): MutableList<Float> = corners.map { max(it, 0f) }.toMutableList()

/** Where the card lies in the view, as the move that centres it. */
internal fun getCardAccessibilityAnnouncement(callback: AccessibilityCallback, corners: FloatArray, view: Dimension): String {
    val x = corners.filterIndexed { i, _ -> i % 2 == 0 }.average()
    val y = corners.filterIndexed { i, _ -> i % 2 == 1 }.average()
    return when {
        x < view.width / 3 -> callback.left()
        x > view.width * 2 / 3 -> callback.right()
        y < view.height / 3 -> callback.up()
        y > view.height * 2 / 3 -> callback.down()
        else -> callback.centred()
    }
}

fun ArrayList<Pair<String, String>>.appendUploadSuccessEventParams(startTimeMillis: Long) {
    add("duration" to (System.currentTimeMillis() - startTimeMillis).toString())
}

fun BottomSheetBehavior<*>.isNotVisible() = state == BottomSheetBehavior.STATE_HIDDEN

fun BottomSheetBehavior<*>.show() {
    state = BottomSheetBehavior.STATE_EXPANDED
}
