package co.lorbemex.android.modulemanager.entrypoints.configuration

import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions

/**
 * Read-only settings for the SDK. Every member is a val, so callers only read values and never set
 * them here.
 */
public interface Configuration {

    /**
     * Property controls disabling landscape orientation in SDK Screens.
     */
    public val isLandscapeOrientationDisabled: Boolean

    /**
     * Property controls using a static font size in the picker view.
     */
    public val staticFontSizeInPickerView: Boolean

    /**
     * The level of logging detail.
     */
    public val logLevel: Int

    /**
     * Property controls showing a single channel.
     */
    public val isShowSingleChannelEnabled: Boolean

    /**
     * Property controls removing the border of the agent icon.
     */
    public val isRemoveAgentIconBorderEnabled: Boolean

    /**
     * Property controls ignoring the read phone state permission.
     */
    public val isIgnoreReadPhoneStatePermission: Boolean

    /**
     * Whether dark mode is enabled.
     */
    public val isDarkModeEnabled: Boolean
    /**
     * Key of the company. It is non-null, but the default implementation returns an empty string.
     */
    public val companyKey: String

    /**
     * Whether the CSAT feedback view shows a skip button.
     */
    public val isShowCsatSkipButton: Boolean

    /**
     * Whether attachments and images are hidden in the chat messaging.
     */
    public val isHideMediaAttachmentInChat: Boolean

    /**
     * App version.
     */
    public val appVersion: String

    /**
     * App version name.
     */
    public val appVersionName: String

    /**
     * App identifier.
     */
    public val appIdentifier: String

    /**
     * UJET style id.
     */
    public val ujetStyleId: Int

    /**
     * Style options; null when none are supplied, as in the default implementation.
     */
    public val ujetStylesOptions: UjetStylesOptions?

    /**
     * Company Name used in UJET
     */
    public val companyName: String

    /**
     * default language for UJET screens
     */
    public val defaultLanguage: String?

    /**
     * Property controls minimizing the call view automatically.
     */
    public val isAutoMinimizeCallView: Boolean

    /**
     * endpoint Url used in UJET
     */
    public val endpointUrl: String

    /**
     * Drawable resource for the spinner icon
     */
    public val spinnerDrawableRes: Int?

    /**
     * The value controls how "sensitive" device should be in fallback to PSTN connection.
     */
    public val pstnFallbackSensitivity: Double

    /**
     * The fallback phone number used in UJET
     */
    public val fallbackPhoneNumber: String?

    /**
     * Whether the uncaught exception handler is enabled.
     */
    public val isUncaughtExceptionHandlerEnabled: Boolean

    /**
     * Visible only inside this module.
     */
    companion object {
        /**
         * Default empty implementation
         */
        internal val defaultImplementation = object : Configuration {
            // Every value here is false, 0, 0.0, an empty string or null. Nothing is read from
            // elsewhere, so each call returns the same constant.
            override val isLandscapeOrientationDisabled: Boolean
                get() = false
            // The default log level is 0. Other levels are not defined here.
            override val logLevel: Int
                get() = 0
            override val isShowSingleChannelEnabled: Boolean
                get() = false
            override val isRemoveAgentIconBorderEnabled: Boolean
                get() = false
            override val isIgnoreReadPhoneStatePermission: Boolean
                get() = false
            override val isDarkModeEnabled: Boolean
                get() = false
            override val companyKey: String
                get() = ""
            override val isShowCsatSkipButton: Boolean
                get() = false
            override val isHideMediaAttachmentInChat: Boolean
                get() = false
            override val appVersion: String
                get() = ""
            override val appVersionName: String
                get() = ""
            override val appIdentifier: String
                get() = ""
            override val ujetStyleId: Int
                get() = 0
            override val ujetStylesOptions: UjetStylesOptions?
                get() = null
            override val companyName: String
                get() = ""
            override val defaultLanguage: String?
                get() = null
            override val isAutoMinimizeCallView: Boolean
                get() = false
            override val endpointUrl: String
                get() = ""
            override val spinnerDrawableRes: Int?
                get() = null
            // The default sensitivity is 0.0. The accepted range is not checked here.
            override val pstnFallbackSensitivity: Double
                get() = 0.0
            override val fallbackPhoneNumber: String?
                get() = null
            override val isUncaughtExceptionHandlerEnabled: Boolean
                get() = false
            override val staticFontSizeInPickerView: Boolean
                get() = false
        }
    }
}
