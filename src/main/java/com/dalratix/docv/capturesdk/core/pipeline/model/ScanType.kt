package com.dalratix.docv.capturesdk.core.pipeline.model

/** What a scanner captures; [part] names its upload and its document type. */
enum class ScanType(val part: String) { LICENSE_FRONT("front"), LICENSE_BACK("back"), PASSPORT("passport"), SELFIE("selfie") }
