/*
 * Defers a finished page load to the client's handleLoadedUrl, flagging completion.
 */
package com.jaltevia.pinwheel_android.bridge

internal class PageFinishedAction(private val client: EdgeWebViewClient, private val url: String?): () -> Unit {
    override fun invoke() {
       client.handleLoadedUrl(url, didFinish = true)
    }
}
