/*
 * Successful DalratixResult that carries only an optional device session token.
 */
package com.dalratix.docv.capturesdk.common.utils

internal data class DalratixDocVSuccess(override val deviceSessionToken: String?) : DalratixResult
