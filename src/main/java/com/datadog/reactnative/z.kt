/*
 * Keeps two nullable strings in one shared singleton; d() and c() store them, b() and a() return
 * them.
 */
package com.datadog.reactnative

/**
 * Holds two shared string values.
 */
object z {
    private var b: String? = null
    private var c: String? = null

    /**
     * Returns the value stored by c(); d() stores the value that b() returns.
     */
    fun a(): String? = c

    fun b(): String? = b

    fun c(c: String?) {
        this.c = c
    }

    fun d(b: String?) {
        this.b = b
    }
}
