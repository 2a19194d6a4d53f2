package com.jaltevia.pinwheel_android

import android.content.Context
import com.jaltevia.pinwheel_android.bridge.HomerUtils

/**
 * PinwheelViewGroupManager
 *
 * Provides a factory method to create a PinwheelFrameLayout.
 */
object PinwheelViewGroupManager {
    /**
     * Initializes a new Pinwheel view without a hosting fragment.
     *
     * @param context The Android View Context
     * @param linkToken Link Token
     * @param pinwheelEventListener The event callback object implementing [PinwheelEventListener]
     * @param sdk SDK name
     * @param version SDK version
     * @param handleInsets Flag whether screen insets are handled.
     * @param useDarkMode Flag whether dark mode is used.
     * @return A new instance of PinwheelFrameLayout.
     */
    fun init(
        context: Context,
        linkToken: String,
        pinwheelEventListener: PinwheelEventListener,
        sdk: String = "android",
        version: String = "3.5.2",
        handleInsets: Boolean = true,
        useDarkMode: Boolean = false,
    ): PinwheelFrameLayout {
        // No hosting fragment exists here, so handlePermissions is false and no fragment reference
        // is passed; the permission launchers of PinwheelFragment are not available. The sdk and
        // version defaults match the fallbacks in PinwheelFragment.onViewCreated.
        return HomerUtils.createPinwheelView(
            context = context,
            linkToken = linkToken,
            pinwheelEventListener = pinwheelEventListener,
            sdk = sdk,
            version = version,
            reactNativeVersion = null,
            handlePermissions = false,
            handleInsets = handleInsets,
            useDarkMode = useDarkMode,
            fragmentManagerWeakReference = null,
        )
    }
}
