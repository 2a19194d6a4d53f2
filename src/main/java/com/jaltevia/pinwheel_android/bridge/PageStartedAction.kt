/*
 * Wraps a started page load as a handleLoadedUrl call, marked unfinished.
 */
package com.jaltevia.pinwheel_android.bridge

internal class PageStartedAction(private val client: EdgeWebViewClient, private val url: String?): () -> Unit {
    override fun invoke() {
        client.handleLoadedUrl(url, didFinish = false)
    }
}
