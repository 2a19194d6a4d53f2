package co.lorbemex.android.clean.domain.inappivrcall

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs

interface InAppIvrCallRepository {
    fun saveInAppIvrCallArgs(inAppIvrCallArgs: InAppIvrCallArgs)
    fun getInAppIvrCallArgs(): InAppIvrCallArgs?

    /**
     * Tells the server the state of the app in an in-app IVR call; the callback gets its answer.
     */
    fun informInAppIvrCall(accountKey: String?, state: Int, token: String?, nodeId: String?, extra: Map<*, *>?, callback: LoadDataCallback<String>)
    fun clearInAppIvrCallArgs()
}
