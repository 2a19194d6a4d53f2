// Stand-in for the device camera and the on-device detection (CameraX and the .tflite models, which can't be
// had here): a frame is an image file given to it, and the capture is that frame's JPEG bytes.
package com.dalratix.docv.capturesdk.core.camera

import java.io.File

object CameraStandIn {
    /** The image file the camera "sees"; null when no camera is there. */
    @Volatile
    var frame: File? = null

    /** Takes the current frame; null when there is none. */
    fun capture(): ByteArray? = frame?.takeIf { it.isFile }?.readBytes()
}
