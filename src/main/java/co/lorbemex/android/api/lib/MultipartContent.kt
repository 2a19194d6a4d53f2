package co.lorbemex.android.api.lib

import java.io.File

/**
 * One part of a multipart form: a field ([name] = [value]) or, when [file] is given, a file sent
 * as [fileFieldName] under [fileName].
 */
class MultipartContent(
    val name: String = "",
    val value: String = "",
    val fileFieldName: String = "",
    val fileName: String = "",
    val contentType: String = "",
    private val filePart: File? = null
) {
    val isFile: Boolean get() = filePart != null

    val file: File get() = filePart!!
}
