package com.dalratix.idplus.device.internal.sigmaDeviceV2.model

data class CreateCustomerSession(val customerSessionId: String)

data class CreateSessionWindowRequest(val customerSessionId: String)

data class CreateSessionWindowResponse(val sessionToken: String?)
