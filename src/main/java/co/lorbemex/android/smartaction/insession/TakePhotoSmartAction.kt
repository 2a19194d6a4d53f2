package co.lorbemex.android.smartaction.insession

import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.smartaction.InSessionSmartAction
import co.lorbemex.android.smartaction.data.SmartActionType

class TakePhotoSmartAction(communicationType: CommunicationType?, requiredPermissions: List<String>) :
    InSessionSmartAction(communicationType, requiredPermissions) {

    constructor(requiredPermissions: List<String>) : this(null, requiredPermissions)

    constructor(communicationType: CommunicationType) : this(communicationType, emptyList())

    override fun getType() = SmartActionType.TAKE_PHOTO
}
