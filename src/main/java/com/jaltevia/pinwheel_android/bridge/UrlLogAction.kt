package com.jaltevia.pinwheel_android.bridge

import java.net.URL

/**
 * A class representing an action that records the origin of a loaded URL.
 *
 * @property url The url to record.
 */
internal class UrlLogAction(val url: String?) : () -> Unit {
    override fun invoke() {
        if (HomerUtils.isValidUrl(url)) {
            val parsedUrl = URL(url)
            HomerUtils.origins.add("${parsedUrl.protocol}://${parsedUrl.host}")
        }
    }
}
