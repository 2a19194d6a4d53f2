package com.dalratix.docv.capturesdk.core.pipeline.model

/** How a capture was taken; [value] is the name analytics reports. */
enum class CaptureType(val value: String) { AUTO("auto"), MANUAL("manual") }
