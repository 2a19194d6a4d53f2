package co.lorbemex.android.data.model

import java.io.File

/**
 * A file the server sent, saved under the name it gave.
 */
class MediaContentResponse(val fileName: String?, val file: File)
