/*
 * Dismisses the preview fragment's dialog, doing nothing when no dialog exists.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

internal class DismissPreviewDialogAction(private val previewFragment: UnstructuredDocPreviewFragment) {

    operator fun invoke() {
        previewFragment.dialog?.dismiss()
    }
}
