package co.lorbemex.android.clean.presentation.psa

import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.helper.SmartActionResultCallback

/**
 * Keeps which pre-session smart actions the end user has done, and tells the screen.
 */
internal class PsaPresenter(private val view: PsaFragment) : SmartActionResultCallback {

    val completed = LinkedHashSet<SmartActionType>()

    fun updateSmartActionState(type: SmartActionType, isComplete: Boolean) {
        if (isComplete) completed.add(type) else completed.remove(type)
        if (view.isActive()) view.showActions()
    }

    override fun onResult(type: SmartActionType, isComplete: Boolean) = updateSmartActionState(type, isComplete)
}
