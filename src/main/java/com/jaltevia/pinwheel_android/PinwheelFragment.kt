/*
 * Hosts a Pinwheel view built in onViewCreated from the arguments bundle that the companion
 * factories fill, and hides the activity's action bar while its view exists. Camera requests from
 * the WebView and storage requests are each stored in a field and then sent to an activity-result
 * launcher, whose result handler reads that field back. The fragment passes a weak reference to
 * itself when creating the view.
 */
package com.jaltevia.pinwheel_android

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.jaltevia.pinwheel_android.bridge.HomerUtils
import com.jaltevia.pinwheel_android.bridge.PinwheelBackPressedCallback
import java.lang.ref.WeakReference

/**
 * PinwheelFragment
 *
 * The fragment that wraps the Pinwheel view with Activity Result Launchers for Camera and
 * Storage permissions.
 */
class PinwheelFragment : Fragment() {
    /**
     * Read once in onViewCreated and handed to the new view, so it must be set before the view is
     * created.
     */
    var pinwheelEventListener: PinwheelEventListener? = null

    /**
     * Pending WebView camera request, answered by cameraPermissionLauncher's result; a newer
     * request replaces it.
     */
    private var permissionRequest: PermissionRequest? = null
    private var storageCallback: (() -> Unit)? = null

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment reaches STARTED.
     */
    private val cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            // Only video capture is granted, even if the WebView asked for more resources.
            permissionRequest?.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        } else {
            permissionRequest?.deny()
        }
    }

    /**
     * On denial the stored storageCallback is never run; the user only sees a toast.
     */
    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                storageCallback?.invoke()
            } else {
                Toast.makeText(requireContext(), "Storage permission denied, unable to complete download.", Toast.LENGTH_SHORT).show()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        (requireActivity() as? AppCompatActivity)?.supportActionBar?.hide()
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.pinwheel_fragment, container, false)
    }

    override fun onDestroyView() {
        // Restores the action bar hidden in onCreateView, so the host's bar comes back when this
        // view goes away.
        super.onDestroyView()
        (requireActivity() as? AppCompatActivity)?.supportActionBar?.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = view.context

        // Both factories always store the token, so this throws only for a fragment created
        // without them.
        val linkToken = arguments?.getString(LINK_TOKEN_KEY)
            ?: throw IllegalStateException("In order to proceed, you need to provide the Link Token")

        // Missing string keys fall back to defaults; for example, newInstance never stores sdk or
        // version, so the view gets "android" and "3.5.2".
        val pinwheelView = HomerUtils.createPinwheelView(
            context = context,
            linkToken = linkToken,
            pinwheelEventListener = pinwheelEventListener,
            sdk = arguments?.getString(SDK_VALUE_KEY) ?: "android",
            version = arguments?.getString(VERSION_VALUE_KEY) ?: "3.5.2",
            reactNativeVersion = arguments?.getString(REACT_NATIVE_VERSION_VALUE_KEY),
            handlePermissions = true,
            handleInsets = arguments?.getBoolean(HANDLE_INSETS_KEY) ?: true,
            useDarkMode = arguments?.getBoolean(USE_DARK_MODE_KEY) ?: false,
            fragmentManagerWeakReference = WeakReference(this)
        )
        val callback = PinwheelBackPressedCallback(pinwheelView)
        // Bound to viewLifecycleOwner, so the back callback is removed when this view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
        (view as ViewGroup).addView(pinwheelView)
    }

    /**
     * The callback is stored before launching, so the result handler can run it if permission is
     * granted.
     */
    fun requestStoragePermission(callback: () -> Unit) {
        storageCallback = callback
        storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * The request is kept until the user answers the system dialog and is then granted or denied.
     */
    fun requestWebkitCameraPermission(request: PermissionRequest) {
        permissionRequest = request
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    companion object {
        /**
         * These keys are shared by the factories, which write them, and by onViewCreated, which
         * reads them.
         */
        private const val LINK_TOKEN_KEY = "linkToken"
        private const val SDK_VALUE_KEY = "sdk"
        private const val VERSION_VALUE_KEY = "version"
        private const val REACT_NATIVE_VERSION_VALUE_KEY = "reactNativeVersion"
        private const val HANDLE_INSETS_KEY = "handleInsets"
        private const val USE_DARK_MODE_KEY = "useDarkMode"

        /**
         * Creates a new instance of PinwheelFragment using the basic configuration [newInstance].
         * @param linkToken Link Token
         * @param handleInsets Flag whether screen insets are handled.
         * @param useDarkMode Flag whether dark mode is used.
         * @return A PinwheelFragment instance
         */
        fun newInstance(
            linkToken: String,
            handleInsets: Boolean = true,
            useDarkMode: Boolean = false,
        ): PinwheelFragment {
            val bundle = Bundle().apply {
                putString(LINK_TOKEN_KEY, linkToken)
                putBoolean(HANDLE_INSETS_KEY, handleInsets)
                putBoolean(USE_DARK_MODE_KEY, useDarkMode)
            }
            val fragment = PinwheelFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Creates a new instance of PinwheelFragment using the advanced configuration [newInstanceWithAdvancedOptions].
         * @param linkToken Link Token
         * @param sdk SDK name
         * @param version SDK version
         * @param reactNativeVersion React Native version
         * @param handleInsets Flag whether screen insets are handled.
         * @param useDarkMode Flag whether dark mode is used.
         * @return A PinwheelFragment instance
         */
        fun newInstanceWithAdvancedOptions(
            linkToken: String,
            sdk: String?,
            version: String?,
            reactNativeVersion: String? = null,
            handleInsets: Boolean = true,
            useDarkMode: Boolean = false,
        ): PinwheelFragment {
            val bundle = Bundle().apply {
                putString(LINK_TOKEN_KEY, linkToken)
                // Null options are left out of the bundle, so onViewCreated uses its defaults for
                // them.
                if (sdk != null) putString(SDK_VALUE_KEY, sdk)
                if (version != null) putString(VERSION_VALUE_KEY, version)
                if (reactNativeVersion != null) putString(REACT_NATIVE_VERSION_VALUE_KEY, reactNativeVersion)
                putBoolean(HANDLE_INSETS_KEY, handleInsets)
                putBoolean(USE_DARK_MODE_KEY, useDarkMode)
            }
            val fragment = PinwheelFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
