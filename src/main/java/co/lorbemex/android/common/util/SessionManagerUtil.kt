package co.lorbemex.android.common.util

import android.content.Context
import co.lorbemex.android.UjetResponseCallback
import co.lorbemex.android.internal.Injection

/**
 * The current communication session and the host's callback told when it ends.
 */
object SessionManagerUtil {

    @JvmStatic
    var responseCallback: UjetResponseCallback? = null

    @JvmStatic
    var currentSession: Any? = null

    /**
     * Ends the session and tells the host, once.
     */
    @JvmStatic
    fun finishSession() {
        currentSession = null
        val callback = responseCallback
        responseCallback = null
        callback?.onResponse()
    }

    /**
     * Forgets what the library kept about the end user and the session.
     */
    @JvmStatic
    fun clearUserData(context: Context) {
        finishSession()
        Injection.provideLocalRepository(context).clearSessionData()
    }
}
