/*
 * Maps configured upload file extensions to MIME types for the file picker, returning null when
 * none is recognised.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

object MimeTypeMapper {

    private val mimeTypesByExtension = mapOf(
        ".pdf" to "application/pdf",
        ".jpg" to "image/jpeg",
        ".jpeg" to "image/jpeg",
        ".png" to "image/png",
    )

    /**
     * Keys include the leading dot and matching ignores case, so [".JPG", ".jpeg", ".gif"] gives
     * ["image/jpeg"]; "pdf" without a dot is dropped.
     */
    fun toMimeTypes(state: OrchestratorUiState): Array<String>? {
        val mimeTypes = state.uploadFileTypes
            .mapNotNull { type ->
                mimeTypesByExtension[type.lowercase()]
            }.distinct().toTypedArray()
        if (mimeTypes.isEmpty()) return null
        return mimeTypes
    }
}
