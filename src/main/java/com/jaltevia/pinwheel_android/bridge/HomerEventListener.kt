/*
 * Turns Homer SDK listener callbacks into fragment results on the Homer fragment, using the
 * "homerEvent" and "homerExited" keys that HomerController listens for. Events are serialized to
 * JSON with the fragment's Gson instance.
 */
package com.jaltevia.pinwheel_android.bridge

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import io.torbetia.scribeupsdk.SubscriptionManagerListener
import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError

internal class HomerEventListener(private val homerFragment: HomerFragment) : SubscriptionManagerListener {
    override fun onEvent(data: Map<String, Any?>) {
        val json = homerFragment.gson.toJson(data)
        val resultBundle = Bundle().apply {
            putString("json_data", json)
        }
        homerFragment.setFragmentResult("homerEvent", resultBundle)
    }

    /**
     * Only the possibly-null error is passed on, and the exit data map is dropped.
     */
    override fun onExit(error: SubscriptionManagerError?, data: Map<String, Any?>?) {
        val resultBundle = Bundle().apply {
            putParcelable("error", error)
        }
        homerFragment.setFragmentResult("homerExited", resultBundle)
    }
}
