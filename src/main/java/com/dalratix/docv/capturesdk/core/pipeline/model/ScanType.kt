package com.dalratix.docv.capturesdk.core.pipeline.model

enum class ScanType { LICENSE_FRONT, LICENSE_BACK, PASSPORT, SELFIE }
