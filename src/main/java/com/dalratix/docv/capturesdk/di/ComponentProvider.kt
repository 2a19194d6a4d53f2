package com.dalratix.docv.capturesdk.di

/** A host of components: the flow's activity. */
interface ComponentProvider<T> {
    val component: Lazy<T>
}
