/*
 * Failed DalratixResult pairing a DalratixDocVError with an optional device session token.
 */
package com.dalratix.docv.capturesdk.common.utils

import com.dalratix.docv.capturesdk.api.DalratixDocVError

internal data class DalratixDocVFailure(
    val error: DalratixDocVError,
    override val deviceSessionToken: String?
) : DalratixResult
