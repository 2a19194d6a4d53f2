package com.dalratix.docv.capturesdk.core.storage

import com.dalratix.docv.capturesdk.models.StartSessionModel

/**
 * Keeps the started session's model for the screens of the flow.
 */
class StorageComponent : LocalStorage {
    @Volatile
    override var startSessionModelData: StartSessionModel? = null
}
