package co.lorbemex.android.clean.data.inappivrcall

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs

interface InAppIvrCallDataSource {
    fun saveInAppIvrCallArgs(inAppIvrCallArgs: InAppIvrCallArgs)
    fun getInAppIvrCallArgs(): InAppIvrCallArgs?
    fun informInAppIvrCall(accountKey: String?, token: String?, state: Int, nodeId: String?, extra: Map<*, *>?, callback: LoadDataCallback<String>)
    fun clearInAppIvrCallArgs()
}
