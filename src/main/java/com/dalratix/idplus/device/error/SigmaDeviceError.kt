package com.dalratix.idplus.device.error

enum class SigmaDeviceError {
    NETWORK_ERROR,
    UNKNOWN_ERROR
}
