// Stand-in for the device camera and the on-device detection (CameraX and the .tflite models, which can't be
// had here): a frame is an image file given to it, and the capture is that frame's JPEG bytes. The detection takes
// a frame that is an image (by its header) as the whole document.
package com.dalratix.docv.capturesdk.core.camera

import android.graphics.BitmapFactory
import com.dalratix.docv.capturesdk.core.pipeline.model.CaptureType
import com.dalratix.docv.capturesdk.core.processor.model.DetectionType
import com.dalratix.docv.capturesdk.core.processor.model.Metric
import com.dalratix.docv.capturesdk.core.processor.model.Output
import com.dalratix.docv.capturesdk.feature.scanner.data.DetectionCallback
import com.dalratix.docv.capturesdk.feature.scanner.data.Dimension
import java.io.File

object CameraStandIn {
    /** The image file the camera "sees"; null when no camera is there. */
    @Volatile
    var frame: File? = null

    @Volatile
    private var frozen = false

    /** What the detection says about a frame, the document's corners in it, and the capture when there is one. */
    class Detection(val callback: DetectionCallback, val corners: Pair<List<Float>, Dimension>, val output: Output?)

    /** Takes the current frame; null when there is none or the camera is frozen. */
    fun capture(): ByteArray? = if (frozen) null else frame?.takeIf { it.isFile }?.readBytes()

    /** Holds the picture still (a capture is being shown). */
    fun freeze() {
        frozen = true
    }

    fun unfreeze() {
        frozen = false
    }

    /** A frame that is an image (a JPEG, PNG or GIF header) and decodes is a document whose corners are the frame's;
     *  any other gives no corners. */
    fun detect(frame: ByteArray, captureType: CaptureType): Detection {
        val bitmap = frame.takeIf { isImage(it) }?.let { runCatching { BitmapFactory.decodeByteArray(it, 0, it.size) }.getOrNull() }
            ?: return Detection(DetectionCallback.CORNER_DETECTION_FAILED, emptyList<Float>() to Dimension(0, 0), null)
        val width = bitmap.width.toFloat()
        val height = bitmap.height.toFloat()
        val corners = listOf(0f, 0f, width, 0f, width, height, 0f, height)
        val size = Dimension(bitmap.width, bitmap.height)
        val output = Output(bitmap, frame, true, captureType, listOf(Metric(DetectionType.CORNER, corners, size)))
        return Detection(DetectionCallback.CAPTURING, corners to size, output)
    }

    private fun isImage(frame: ByteArray) = frame.size > 3 && (frame[0] == 0xFF.toByte() && frame[1] == 0xD8.toByte() ||
        String(frame, 0, 4, Charsets.ISO_8859_1).let { it.startsWith("GIF") || it.endsWith("PNG") })
}
