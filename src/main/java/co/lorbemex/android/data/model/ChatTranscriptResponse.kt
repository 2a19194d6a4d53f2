package co.lorbemex.android.data.model

import java.io.File

/**
 * A chat transcript the server sent as a PDF, saved to [file].
 */
class ChatTranscriptResponse(val status: String) {
    var file: File? = null
    var name: String? = null
}
