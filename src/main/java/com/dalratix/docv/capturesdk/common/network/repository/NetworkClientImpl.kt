package com.dalratix.docv.capturesdk.common.network.repository

import com.google.gson.Gson

class NetworkClientImpl(gson: Gson) : BaseNetworkRepository(gson)
