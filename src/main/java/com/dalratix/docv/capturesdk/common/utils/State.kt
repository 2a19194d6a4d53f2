package com.dalratix.docv.capturesdk.common.utils

/** Whether a screen of a multi-screen capture is still to do. */
enum class State { INCOMPLETE, COMPLETE }
