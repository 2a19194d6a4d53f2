package com.dalratix.idplus.device.internal.common.utils

internal fun String.toAuthHeader(): String = "Bearer $this"
