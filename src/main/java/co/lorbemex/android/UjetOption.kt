package co.lorbemex.android

import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions

/**
 * Options of the library, made by [Builder].
 */
class UjetOption private constructor(builder: Builder) {
    val fallbackPhoneNumber: String? = builder.fallbackPhoneNumber
    val defaultLanguage: String? = builder.defaultLanguage
    val networkSensitivity: Double = builder.networkSensitivity
    val isShowSingleChannelEnabled: Boolean = builder.showSingleChannelEnabled
    val isDarkModeEnabled: Boolean = builder.darkModeEnabled
    val isAutoMinimizeCallView: Boolean = builder.autoMinimizeCallView
    val isShowAgentIconBorderEnabled: Boolean = builder.showAgentIconBorderEnabled
    val isHideMediaAttachmentInChat: Boolean = builder.hideMediaAttachmentInChat
    val isBlockChatTerminationByEndUser: Boolean = builder.blockChatTerminationByEndUser
    val isHideStatusBar: Boolean = builder.hideStatusBar
    val isUncaughtExceptionHandlerEnabled: Boolean = builder.uncaughtExceptionHandlerEnabled
    val isIgnoreReadPhoneStatePermission: Boolean = builder.ignoreReadPhoneStatePermission
    val loadingSpinnerDrawableRes: Int? = builder.loadingSpinnerDrawableRes
    val cobrowseLicenseKey: String? = builder.cobrowseLicenseKey
    val cobrowseURL: String? = builder.cobrowseURL
    val staticFontSizeInPickerView: Boolean = builder.staticFontSizeInPickerView
    val ujetStylesOptions: UjetStylesOptions? = builder.ujetStylesOptions
    val logLevel: Int = builder.logLevel

    class Builder {
        internal var fallbackPhoneNumber: String? = null
        internal var defaultLanguage: String? = null
        internal var networkSensitivity = 0.0
        internal var showSingleChannelEnabled = false
        internal var darkModeEnabled = false
        internal var autoMinimizeCallView = false
        internal var showAgentIconBorderEnabled = true
        internal var hideMediaAttachmentInChat = false
        internal var blockChatTerminationByEndUser = false
        internal var hideStatusBar = false
        internal var uncaughtExceptionHandlerEnabled = false
        internal var ignoreReadPhoneStatePermission = false
        internal var loadingSpinnerDrawableRes: Int? = null
        internal var cobrowseLicenseKey: String? = null
        internal var cobrowseURL: String? = null
        internal var staticFontSizeInPickerView = false
        internal var ujetStylesOptions: UjetStylesOptions? = null
        internal var logLevel = android.util.Log.WARN

        fun setFallbackPhoneNumber(fallbackPhoneNumber: String?) = apply { this.fallbackPhoneNumber = fallbackPhoneNumber }
        fun setDefaultLanguage(defaultLanguage: String?) = apply { this.defaultLanguage = defaultLanguage }
        fun setNetworkSensitivity(networkSensitivity: Double) = apply { this.networkSensitivity = networkSensitivity }
        fun setShowSingleChannelEnabled(enabled: Boolean) = apply { showSingleChannelEnabled = enabled }
        fun setDarkModeEnabled(enabled: Boolean) = apply { darkModeEnabled = enabled }
        fun setAutoMinimizeCallView(enabled: Boolean) = apply { autoMinimizeCallView = enabled }
        fun setShowAgentIconBorderEnabled(enabled: Boolean) = apply { showAgentIconBorderEnabled = enabled }
        fun setHideMediaAttachmentInChat(hide: Boolean) = apply { hideMediaAttachmentInChat = hide }
        fun setBlockChatTerminationByEndUser(block: Boolean) = apply { blockChatTerminationByEndUser = block }
        fun setHideStatusBar(hide: Boolean) = apply { hideStatusBar = hide }
        fun setUncaughtExceptionHandlerEnabled(enabled: Boolean) = apply { uncaughtExceptionHandlerEnabled = enabled }
        fun setIgnoreReadPhoneStatePermission(ignore: Boolean) = apply { ignoreReadPhoneStatePermission = ignore }
        fun setLoadingSpinnerDrawableRes(drawableRes: Int) = apply { loadingSpinnerDrawableRes = drawableRes }
        fun setCobrowseLicenseKey(key: String?) = apply { cobrowseLicenseKey = key }
        fun setCobrowseURL(url: String?) = apply { cobrowseURL = url }
        fun setStaticFontSizeInPickerView(enabled: Boolean) = apply { staticFontSizeInPickerView = enabled }
        fun setUjetStylesOptions(options: UjetStylesOptions?) = apply { ujetStylesOptions = options }

        /**
         * @param logLevel one of android.util.Log's levels, VERBOSE (2) to ERROR (6).
         */
        fun setLogLevel(logLevel: Int) = apply { this.logLevel = logLevel }

        fun build() = UjetOption(this)
    }
}
