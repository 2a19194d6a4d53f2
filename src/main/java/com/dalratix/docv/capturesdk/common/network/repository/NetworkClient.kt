package com.dalratix.docv.capturesdk.common.network.repository

/**
 * The app-wide network client: BaseNetworkRepository holds its repositories.
 */
interface NetworkClient
