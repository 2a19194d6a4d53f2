package com.dalratix.docv.capturesdk.models

/** The server's answer to a scanner's upload; a refused image carries [submissionErrorMessage]. */
data class ScannerModel(val submissionErrorMessage: String?)
