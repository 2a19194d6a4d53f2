/*
 * Swaps the Pinwheel web layout for a Homer fragment when an open payload arrives, and restores
 * the layout when Homer exits. open() posts two main-thread tasks. The first hides the web layout
 * and shows the fragment container. The second registers result listeners and puts a HomerFragment
 * on the child back stack. Results then flow back as "homerEvent" bundles, whose JSON is forwarded
 * to the web view, and a "homerExited" bundle, whose error is sent to the web view before the
 * layout is restored. open() does nothing when the controller is disabled or the fragment has
 * already been collected.
 */
package com.jaltevia.pinwheel_android.bridge

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import com.jaltevia.pinwheel_android.PinwheelFragment
import com.jaltevia.pinwheel_android.R
import com.jaltevia.pinwheel_android.internal.model.PinwheelHomerOpenPayload
import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError
import java.lang.ref.WeakReference

internal class HomerController(
    val webView: WebView,
    val pinwheelContainer: PinwheelWebLayout,
    val fragmentRef: WeakReference<PinwheelFragment>?,
    private val enabled: Boolean
) {
    fun open(homerOpenPayload: PinwheelHomerOpenPayload) {
        if (!enabled) return

        val homerUrl = homerOpenPayload.homerUrl
        // The fragment is held weakly, so a fragment that has been garbage collected makes open()
        // return without any UI change.
        val fragment = fragmentRef?.get() ?: return

        // Ensure all the container updates and transactions happen on the main thread
        Handler(Looper.getMainLooper()).post {
            hideContainer()
        }

        // Open the Homer fragment
        val childFragmentManager = fragment.childFragmentManager

        // Both tasks go onto the same main-looper queue, so the container is hidden before the
        // Homer fragment is added.
        Handler(Looper.getMainLooper()).post {
            addHomerFragment(childFragmentManager, fragment, homerUrl)
        }

    }

    /**
     * Hides the Pinwheel web layout and shows the Homer fragment container, which is the reverse
     * of the restore step in onHomerExited.
     */
    private fun hideContainer() {
        pinwheelContainer.visibility = View.GONE
        setContainerVisible(true)
    }

    private fun addHomerFragment(
        childFragmentManager: FragmentManager,
        fragment: PinwheelFragment,
        homerUrl: String
    ) {
        val backstackName = "pinwheel_homer"

        // Listen for when the fragment exits
        childFragmentManager.setFragmentResultListener(
            "homerExited",
            fragment.viewLifecycleOwner
        ) { _, bundle ->
            onHomerExited(childFragmentManager, bundle)
        }

        // Forward JSON events from Homer to the web view
        childFragmentManager.setFragmentResultListener(
            "homerEvent",
            fragment.viewLifecycleOwner
        ) { _, bundle ->
            onHomerEvent(bundle)
        }

        // Load the Homer fragment
        val homerFragment = HomerFragment().apply {
            arguments = Bundle().apply { putString("homerUrl", homerUrl) }
        }
        // The back stack entry is named so that onHomerExited can pop back to it by the same name.
        childFragmentManager.beginTransaction()
            .replace(R.id.homer_fragment_container, homerFragment)
            .addToBackStack(backstackName)
            .commit()
    }

    private fun onHomerExited(childFragmentManager: FragmentManager, bundle: Bundle) {
        val backstackName = "pinwheel_homer"
        // From API 33 the typed getParcelable overload is used, and older versions fall back to
        // the deprecated untyped call. A missing "error" entry yields null.
        val error: SubscriptionManagerError? = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable("error", SubscriptionManagerError::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable("error")
        }
        HomerUtils.sendError(webView, error)
        // Show the main Pinwheel container again
        pinwheelContainer.visibility = View.VISIBLE
        setContainerVisible(false)
        // Pop the back stack entries above the Homer transaction
        childFragmentManager.popBackStack(backstackName, 0)
    }

    private fun onHomerEvent(bundle: Bundle) {
        val json = bundle.getString("json_data")
        // Bundles without "json_data" are ignored rather than forwarded.
        if (json != null) {
            HomerUtils.sendJson(webView, json)
        }
    }

    private fun setContainerVisible(visible: Boolean) {
        // This is a no-op when the fragment is gone or its view has not been created.
        val fragment = fragmentRef?.get() ?: return
        val containerView: FragmentContainerView? = fragment.view?.findViewById(R.id.homer_fragment_container)
        containerView?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
