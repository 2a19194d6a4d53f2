package co.lorbemex.android.common.util

import android.content.Context
import java.util.Locale

/**
 * Reads and applies the locale the library's screens and services are shown in.
 */
object LocaleUtil {

    @JvmStatic
    fun getCurrentLocale(context: Context): Locale = context.resources.configuration.locales[0]

    @JvmStatic
    fun getLocale(context: Context): Locale = getCurrentLocale(context)

    @JvmStatic
    fun setLocale(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
        if (context.applicationContext != null && context.applicationContext !== context) {
            val appResources = context.applicationContext.resources
            @Suppress("DEPRECATION")
            appResources.updateConfiguration(configuration, appResources.displayMetrics)
        }
    }

    @JvmStatic
    fun setLocale(context: Context, languageTag: String) = setLocale(context, Locale.forLanguageTag(languageTag))

    @JvmStatic
    fun setLanguage(context: Context, languageTag: String) = setLocale(context, languageTag)

    /**
     * Applies [languageTag] and tells whether the locale changed.
     */
    @JvmStatic
    fun updateLocale(context: Context, languageTag: String): Boolean {
        val locale = Locale.forLanguageTag(languageTag)
        if (getCurrentLocale(context) == locale) {
            return false
        }
        setLocale(context, locale)
        return true
    }
}
