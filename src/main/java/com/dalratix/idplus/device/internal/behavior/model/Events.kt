package com.dalratix.idplus.device.internal.behavior.model

/** Behaviour events, each stamped with the time it happened (ms). */
data class FocusChangeEvent(val timestamp: Long, val target: String, val focused: Boolean)

data class InputChangeEvent(val timestamp: Long, val target: String, val length: Int)

data class KeyPressEvent(val timestamp: Long, val target: String)

data class PointerEvent(val timestamp: Long, val x: Float, val y: Float)

data class LocationEvent(val timestamp: Long, val latitude: Double, val longitude: Double)

data class ViewportSizeEvent(val timestamp: Long, val width: Int, val height: Int)

data class LifeCycleEvent(val timestamp: Long, val state: String)

/** One batch: each type that had events, null for the others. */
data class Events(
    val focusChange: List<FocusChangeEvent>?,
    val inputChange: List<InputChangeEvent>?,
    val keyPress: List<KeyPressEvent>?,
    val pointerMove: List<PointerEvent>?,
    val location: List<LocationEvent>?,
    val viewportSize: List<ViewportSizeEvent>?,
    val lifecycle: List<LifeCycleEvent>?,
)

data class SessionData(val events: Events)

data class SessionDataRequest(val sequenceNumber: Int, val requestId: String, val sessionData: SessionData)

data class SessionDataResponse(val sequenceNumber: Int?, val received: Int?)
