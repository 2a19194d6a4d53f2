/*
 * Runs the client's interceptHandler on a request and writes its Boolean result into a flag owned
 * by the caller.
 */
package com.jaltevia.pinwheel_android.bridge

import android.webkit.WebResourceRequest
import kotlin.jvm.internal.Ref

internal class ShouldInterceptAction(private val shouldInterceptFlag: Ref.BooleanRef, private val client: EdgeWebViewClient, private val request: WebResourceRequest?): () -> Unit {
    override fun invoke() {
        shouldInterceptFlag.element = client.interceptHandler(request) as Boolean
    }
}
