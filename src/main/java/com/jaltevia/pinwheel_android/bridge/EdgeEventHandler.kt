package com.jaltevia.pinwheel_android.bridge

import android.content.Context
import android.webkit.WebView

/**
 * What the page's internal commands act on: the flow's [webView] (replies go there), the edge
 * browser's [container] and the HTTP headers it loads with ([requestOptions]), and [secureStore].
 */
internal class EdgeEventHandler(
    val context: Context,
    val webView: WebView,
    val requestOptions: Map<String, String>,
    val container: PinwheelWebLayout,
    val secureStore: SecureKeyValueStore
)

internal object DataStoreHolder {
    val Context.dataStore by androidx.datastore.preferences.preferencesDataStore("pinwheel_secure_kv")
}
