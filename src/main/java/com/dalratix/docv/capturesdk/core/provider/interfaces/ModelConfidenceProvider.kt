package com.dalratix.docv.capturesdk.core.provider.interfaces

fun interface ModelConfidenceProvider<T> {
    fun get(): T
}
