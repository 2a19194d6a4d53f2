package com.dalratix.docv.capturesdk.common.utils

/**
 * What the flow hands back to the host: DalratixDocVSuccess or DalratixDocVFailure.
 */
interface DalratixResult : java.io.Serializable {
    val deviceSessionToken: String?
}
