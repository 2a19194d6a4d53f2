package co.lorbemex.android.data

import android.content.Context
import co.lorbemex.android.internal.Configuration

/**
 * What the library keeps on the device between sessions.
 */
class LocalRepository private constructor(context: Context, private val configuration: Configuration) {

    private val preferences = context.applicationContext
        .getSharedPreferences("co.lorbemex.android.data.local", Context.MODE_PRIVATE)

    /**
     * The language the user chose, else the one chosen for the user.
     */
    var userPreferredLanguage: String?
        get() = preferences.getString(KEY_LANGUAGE, null)
        set(value) = preferences.edit().putString(KEY_LANGUAGE, value).apply()

    companion object {
        private const val KEY_LANGUAGE = "user_preferred_language"

        @Volatile
        private var instance: LocalRepository? = null

        @JvmStatic
        fun getInstance(context: Context, configuration: Configuration): LocalRepository =
            instance ?: synchronized(this) {
                instance ?: LocalRepository(context, configuration).also { instance = it }
            }
    }
}
