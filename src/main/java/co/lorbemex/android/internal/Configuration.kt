package co.lorbemex.android.internal

import android.app.Application
import co.lorbemex.android.UjetOption
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration as ConfigurationEntryPoint

/**
 * The library's settings: the options the host app set, and the server's base URL, which the
 * system property [BASE_URL_PROPERTY] sets (e.g. to the local support server).
 */
class Configuration private constructor(application: Application, option: UjetOption) : ConfigurationEntryPoint {

    val baseUrl: String = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL
    override val defaultLanguage: String? = option.defaultLanguage
    override val logLevel: Int = option.logLevel
    val enableUncaughtExceptionHandler: Boolean = option.isUncaughtExceptionHandlerEnabled
    val landscapeOrientationDisabled: Boolean = false
    val hideStatusBar: Boolean = option.isHideStatusBar
    val isStatusBarColorLocked: Boolean = false
    val skipReadPhoneStatePermission: Boolean = option.isIgnoreReadPhoneStatePermission
    val skipCallStateMonitoring: Boolean = option.isIgnoreReadPhoneStatePermission
    val blockChatTerminationByEndUser: Boolean = option.isBlockChatTerminationByEndUser
    val cobrowseLicenseKey: String? = option.cobrowseLicenseKey
    val cobrowseURL: String? = option.cobrowseURL
    /** The deep link opened where a menu's deep link or the company's phone number is missing; no option sets one. */
    val initialDeepLink: String? = null
    /** Only fatal errors are logged (the level is above ERROR). */
    val isFatalLogEnabled: Boolean = option.logLevel > android.util.Log.ERROR

    /**
     * The company the library serves; the server names it.
     */
    val key: String get() = companyKey

    override val isLandscapeOrientationDisabled: Boolean get() = landscapeOrientationDisabled
    override val staticFontSizeInPickerView: Boolean = option.staticFontSizeInPickerView
    override val isShowSingleChannelEnabled: Boolean = option.isShowSingleChannelEnabled
    override val isRemoveAgentIconBorderEnabled: Boolean = !option.isShowAgentIconBorderEnabled
    override val isIgnoreReadPhoneStatePermission: Boolean = option.isIgnoreReadPhoneStatePermission
    override val isDarkModeEnabled: Boolean = option.isDarkModeEnabled
    override val companyKey: String = ""
    override val isShowCsatSkipButton: Boolean = false
    override val isHideMediaAttachmentInChat: Boolean = option.isHideMediaAttachmentInChat
    override val appVersion: String
    override val appVersionName: String
    override val appIdentifier: String = application.packageName
    override val ujetStyleId: Int = 0
    override val ujetStylesOptions: UjetStylesOptions? = option.ujetStylesOptions
    override val companyName: String = ""
    override val isAutoMinimizeCallView: Boolean = option.isAutoMinimizeCallView
    override val endpointUrl: String get() = baseUrl
    override val spinnerDrawableRes: Int? = option.loadingSpinnerDrawableRes
    override val pstnFallbackSensitivity: Double = option.networkSensitivity
    override val fallbackPhoneNumber: String? = option.fallbackPhoneNumber
    override val isUncaughtExceptionHandlerEnabled: Boolean get() = enableUncaughtExceptionHandler

    init {
        val packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        appVersion = packageInfo.longVersionCode.toString()
        appVersionName = packageInfo.versionName ?: ""
    }

    /**
     * The name transcripts give the agent.
     */
    fun agentName(): String = companyName.ifEmpty { "Agent" }

    companion object {
        const val BASE_URL_PROPERTY = "co.lorbemex.android.baseUrl"
        private const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/api/v2/"

        @Volatile
        private var current: Configuration? = null

        @JvmStatic
        fun create(application: Application, option: UjetOption): Configuration {
            val configuration = Configuration(application, option)
            current = configuration
            EntryPointFactory.registerEntryPoint(ConfigurationEntryPoint::class.java, configuration)
            return configuration
        }

        @JvmStatic
        fun provideConfiguration(): Configuration =
            current ?: throw IllegalStateException("Configuration is created by Ujet.init")

        @JvmStatic
        fun getInstance(): Configuration = provideConfiguration()
    }
}
