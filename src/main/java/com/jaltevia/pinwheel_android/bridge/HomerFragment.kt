/*
 * Hosts a subscription flow. The fragment inflates R.layout.homer_fragment, and once that view
 * exists it passes itself, the "homerUrl" argument and a HomerEventListener bound to itself to
 * SubscriptionManager.present.
 */
package com.jaltevia.pinwheel_android.bridge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jaltevia.pinwheel_android.R
import io.torbetia.scribeupsdk.SubscriptionManager

@Suppress("OVERRIDE_DEPRECATION")
internal class HomerFragment : Fragment() {
    val gson = com.google.gson.Gson()

    companion object {
        const val DEFAULT_ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val homerUrl = arguments?.getString("homerUrl")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.homer_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle and a missing key both become an empty URL, so present is
        // still called in either case.
        val homerUrl = arguments?.getString("homerUrl") ?: ""
        val eventListener = HomerEventListener(this)
        SubscriptionManager.present(this, homerUrl, "", eventListener)
    }
}
