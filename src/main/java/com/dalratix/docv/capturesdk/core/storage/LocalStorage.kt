package com.dalratix.docv.capturesdk.core.storage

import com.dalratix.docv.capturesdk.models.StartSessionModel

interface LocalStorage {
    var startSessionModelData: StartSessionModel?
}
