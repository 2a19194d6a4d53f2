package com.dalratix.docv.capturesdk.common.network.model

import com.dalratix.docv.capturesdk.api.DalratixDocVError

class DalratixApiError(val dalratixDocVError: DalratixDocVError) : Exception(dalratixDocVError.name)
