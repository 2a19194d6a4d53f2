/*
 * Holds the optional texts shown on the collection screens; every field defaults to null, so each
 * view model fills only the labels it has, and the orchestrator screen leaves both tertiary ones
 * unset.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

data class ScreenLabels(
    val document: String? = null,
    val primaryText: String? = null,
    val documentsCollected: String? = null,
    val secondaryText: String? = null,
    val tertiaryText: String? = null,
    val tertiaryAnnotation: String? = null,
    val uploadDocumentButton: String? = null,
    val scanDocumentButton: String? = null,
) {
    /**
     * Prints under the name "Labels" rather than the class name, listing every field, null ones
     * included.
     */
    override fun toString(): String =
        "Labels(document=$document, primaryText=$primaryText, documentsCollected=$documentsCollected, " +
            "secondaryText=$secondaryText, tertiaryText=$tertiaryText, tertiaryAnnotation=$tertiaryAnnotation, " +
            "uploadDocumentButton=$uploadDocumentButton, scanDocumentButton=$scanDocumentButton)"
}
