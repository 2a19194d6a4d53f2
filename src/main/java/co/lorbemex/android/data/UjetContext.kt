package co.lorbemex.android.data

import android.content.Context
import android.content.SharedPreferences
import co.lorbemex.android.UjetCustomData
import co.lorbemex.android.UjetPreferredChannel

/**
 * What the host app asked for when it started the library (see UjetStartOptions).
 */
class UjetContext(context: Context) {

    @JvmField
    val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("co.lorbemex.android.preferences.context", Context.MODE_PRIVATE)

    @JvmField
    var menuKey: String? = null
    var ivrPhoneNumber: String? = null
    var ticketId: String? = null
    var unsignedCustomData: UjetCustomData? = null
    var customData: UjetCustomData? = null
    var preferredChannel: UjetPreferredChannel? = null

    /**
     * Kept in [preferences] under "skip_splash", where the screens read it.
     */
    var skipSplash: Boolean
        get() = preferences.getBoolean("skip_splash", false)
        set(value) = preferences.edit().putBoolean("skip_splash", value).apply()
}
