package co.lorbemex.android.smartaction

import android.content.Context
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.ui.host.SmartActionActivity

/**
 * A smart action in a running chat or call. A push gives its required permissions, the end user's
 * own start gives the communication type; start() shows it on the smart action screen.
 */
abstract class InSessionSmartAction(
    val communicationType: CommunicationType?,
    val requiredPermissions: List<String>
) : SmartAction {

    fun start(context: Context) {
        val type = communicationType ?: SmartActionManager.getCommunicationType() ?: return
        SmartActionActivity.start(context, type, this)
    }
}
