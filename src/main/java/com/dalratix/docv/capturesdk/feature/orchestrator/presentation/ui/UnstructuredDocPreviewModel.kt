package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.net.Uri

/** Data shown in the uploaded document preview: file metadata and action labels */
internal data class UnstructuredDocPreviewModel(
    val documentName: String,
    val fileName: String,
    val fileSize: String,
    val fileThumbnail: Uri,
    val submitButtonText: String,
    val cancelButtonText: String,
    val isDocument: Boolean
)
