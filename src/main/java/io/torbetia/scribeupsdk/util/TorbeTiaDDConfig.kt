package io.torbetia.scribeupsdk.util

/**
 * Configuration for Datadog
 *
 * Contains the client token and site for Datadog initialization.
 *
 * @property clientToken Datadog client token for sending logs, spans, and RUM events
 * @property site Datadog site to send data to (defaults to US5)
 * @property environment Environment name (defaults to "production")
 */
data class TorbeTiaDDConfig(
    val clientToken: String,
    val site: DDSite = DDSite.US5,
    val environment: String = "production"
)
