package co.lorbemex.android.data.model

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * How long a new call to a menu is expected to wait.
 */
class WaitTimes(@SerializedName("wait_seconds") val waitSeconds: Int)
