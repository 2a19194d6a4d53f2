package io.torbetia.scribeupsdk.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CookiePredicate(
    val name: String?,
    val value: String?
)
